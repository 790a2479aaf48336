package ValdeRo;

/**
 * Random keys and IVs for the ciphers (see {@link RandomSource}).
 */
final class RandomBytes
{
	private RandomBytes()
	{
	}

	/** Returns {@code count} cryptographically strong random bytes. */
	static byte[] generate(int count)
	{
		return RandomSource.nextBytes(count);
	}
}
