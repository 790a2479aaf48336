package ValdeRo;

/**
 * The cryptography of RFC 1964 / RFC 4757 tokens for one context key ({@link EtypeHandler}),
 * under the short names {@link GssContextBase} calls.
 */
class GssCrypto extends EtypeHandler
{
	/**
	 * @param etype the Kerberos encryption type of the key
	 * @param key the context key
	 */
	GssCrypto(int etype, byte[] key) throws SqlException
	{
		super(etype, key);
	}

	/** Returns the length of a token checksum for the encryption type. */
	public static int a(int etype) throws SqlException
	{
		return getChecksumLength(etype);
	}

	/** Tells whether two checksums are equal. */
	public static boolean a(byte[] first, byte[] second)
	{
		return arraysEqual(first, second);
	}

	/**
	 * Decrypts the sequence number field of a token.
	 *
	 * @param checksum the token checksum (the IV or key material of the sequence cipher)
	 * @param data the encrypted sequence number field
	 */
	public byte[] a(byte[] checksum, byte[] data, int offset, int length) throws Exception
	{
		return sign(checksum, data, offset, length);
	}

	/**
	 * Encrypts the sequence number field of a token.
	 *
	 * @param checksum the token checksum (the IV or key material of the sequence cipher)
	 * @param data the plain sequence number field
	 */
	public byte[] b(byte[] checksum, byte[] data, int offset, int length) throws Exception
	{
		return signCheck(checksum, data, offset, length);
	}
}
