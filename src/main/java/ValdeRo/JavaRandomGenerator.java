package ValdeRo;

/**
 * The JDK's strong random generator as a byte stream ({@link RandomSource}).
 */
class JavaRandomGenerator extends RandomGenerator
{
	@Override
	public void processBytes(byte[] data)
	{
		System.arraycopy(RandomSource.nextBytes(data.length), 0, data, 0, data.length);
	}
}
