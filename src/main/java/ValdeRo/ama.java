package ValdeRo;

/**
 * An error of a cipher on data it cannot take, such as a padding that does not check out after
 * decryption (which may mean that the key is wrong).
 */
class ama extends CryptoException {

	public ama(String message) {
		super(message);
	}
}
