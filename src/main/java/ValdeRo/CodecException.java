package ValdeRo;

/**
 * Data a codec cannot encode or decode.
 */
public class CodecException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodecException(String message) {
		super(message);
	}
}
