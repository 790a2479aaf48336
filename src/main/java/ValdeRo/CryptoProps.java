package ValdeRo;

import java.util.Arrays;

/**
 * The cryptography of RFC 4121 tokens for one context key ({@link EtypeHandler}), under the names
 * {@link EncryptedToken} calls.
 */
class CryptoProps extends GssCrypto
{
	/**
	 * @param etype the Kerberos encryption type of the key
	 * @param key the context key
	 */
	CryptoProps(int etype, byte[] key) throws SqlException
	{
		super(etype, key);
	}

	/** Returns the length of a token checksum for the encryption type. */
	public static int checksumLength(int etype) throws SqlException
	{
		return getChecksumLength(etype);
	}

	/** Tells whether two checksums are equal. */
	public static boolean bytesEqual(byte[] first, byte[] second)
	{
		return arraysEqual(first, second);
	}

	/**
	 * Computes the RFC 3961 checksum (HMAC-SHA1-96 with the key derived for the usage) of a range.
	 *
	 * @param key the base key
	 * @param keyUsage the key usage number
	 */
	public byte[] calculateChecksum(byte[] key, int keyUsage, byte[] data, int offset, int length) throws Exception
	{
		byte[] range = Arrays.copyOfRange(data, offset, offset + length);
		return makeChecksum(key, keyUsage, range, 0, range.length);
	}
}
