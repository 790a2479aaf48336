package ValdeRo;

/**
 * An error of the provider components, with the code of the part that raised it and a message.
 */
public class CredentialException extends RuntimeException {

	private final String code;

	public CredentialException(String code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * Gets the error code.
	 */
	public String getCode() {
		return code;
	}
}
