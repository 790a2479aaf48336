/*
 * Holds seven ByteBufferStream counters and an int mode that starts at 2. The constructor creates
 * every counter before calling resetCounters, which resets all seven but leaves mode as it is;
 * clone delegates to the superclass clone.
 */
package ValdeRo;

public class StatementStats extends BaseAsnEncoder
{
	private ByteBufferStream rowCounter;
	private ByteBufferStream columnCounter;
	private ByteBufferStream paramCounter;
	private ByteBufferStream batchCounter;
	private ByteBufferStream fetchCounter;
	private ByteBufferStream errorCounter;
	private ByteBufferStream timeCounter;
	private int mode;

	public StatementStats()
	{
		rowCounter = new ByteBufferStream();
		columnCounter = new ByteBufferStream();
		paramCounter = new ByteBufferStream();
		batchCounter = new ByteBufferStream();
		fetchCounter = new ByteBufferStream();
		errorCounter = new ByteBufferStream();
		timeCounter = new ByteBufferStream();
		resetCounters();
		// Set after the reset because resetCounters never touches mode, so this value survives
		// later resets too.
		mode = 2;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int value)
	{
		mode = value;
	}

	public void resetCounters()
	{
		rowCounter.reset();
		columnCounter.reset();
		paramCounter.reset();
		batchCounter.reset();
		fetchCounter.reset();
		errorCounter.reset();
		timeCounter.reset();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
