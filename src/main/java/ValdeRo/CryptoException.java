package ValdeRo;

/**
 * An error of the cryptography engines.
 */
public class CryptoException extends Exception {

	public CryptoException(String message) {
		super(message);
	}
}
