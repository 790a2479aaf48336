package ValdeRo;

/**
 * An error of the cryptography engines.
 */
public class CryptoException extends RuntimeException {

	public CryptoException(String message) {
		super(message);
	}
}
