package ValdeRo;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * A cipher run piece by piece by the JDK: each update transforms what it can and the final call
 * the rest.
 */
class CipherProcessor
{
	private final Cipher cipher;

	CipherProcessor(Cipher cipher)
	{
		this.cipher = cipher;
	}

	/**
	 * Transforms bytes; returns the number of bytes written to the output.
	 */
	public int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws CryptoException
	{
		try {
			return cipher.update(input, offset, length, output, outputOffset);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}

	/** Transforms the last bytes and returns what is left of the output. */
	public byte[] doFinal(byte[] input, int offset, int length) throws CryptoException
	{
		try {
			return cipher.doFinal(input, offset, length);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}
}
