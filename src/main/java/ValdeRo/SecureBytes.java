package ValdeRo;

/**
 * Random keys and IVs for the authenticated ciphers (see {@link RandomSource}).
 */
final class SecureBytes
{
	private SecureBytes()
	{
	}

	/** Returns {@code count} cryptographically strong random bytes. */
	static byte[] randomBytes(int count)
	{
		return RandomSource.nextBytes(count);
	}
}
