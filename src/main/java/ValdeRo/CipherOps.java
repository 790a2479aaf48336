package ValdeRo;

/**
 * Operations of the stream ciphers on blocks of data.
 */
final class CipherOps
{
	private CipherOps()
	{
	}

	/**
	 * Encrypts or decrypts the data in place with the next bytes of an RC4 key stream (the
	 * stream is XORed into the data).
	 */
	static void process(byte[] data, Rc4Cipher rc4)
	{
		byte[] stream = new byte[data.length];
		rc4.processBytes(stream);
		for (int i = 0; i < data.length; i++) {
			data[i] ^= stream[i];
		}
	}
}
