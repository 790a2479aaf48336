package ValdeRo;

/**
 * The packet tracer of a connection that traces nothing (until a logger is set).
 */
final class NullTracer implements ByteSink3
{
	@Override
	public void write(byte[] data, int start, int length)
	{
	}

	@Override
	public void writeRaw(byte[] data, int start, int length)
	{
	}

	@Override
	public void writeValue(Logger2 value)
	{
	}

	@Override
	public void writeText(String value)
	{
	}
}
