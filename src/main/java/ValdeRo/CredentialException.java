package ValdeRo;

/**
 * An error of the provider components, with the code of the part that raised it and a message.
 */
public class CredentialException extends SqlException {

	public CredentialException(String code, String message) {
		super(code, message);
	}

	/**
	 * Gets the error code.
	 */
	public String getCode() {
		return getErrorCode();
	}
}
