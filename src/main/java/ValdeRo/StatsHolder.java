/*
 * Holds three byte buffers, a dirty flag and a last-modified time, all starting empty or zero;
 * only the current buffer is exposed, read as a string.
 */
package ValdeRo;

public class StatsHolder implements Cloneable
{
	private boolean dirty;
	private long lastModified;
	private ByteBufferStream current;
	private ByteBufferStream pending;
	private ByteBufferStream history;

	public StatsHolder()
	{
		this.current = new ByteBufferStream();
		this.pending = new ByteBufferStream();
		this.history = new ByteBufferStream();
		this.lastModified = 0;
		this.dirty = false;
	}

	public String getCurrentValue()
	{
		return current.asString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone makes a shallow copy, so the clone shares the same buffer objects.
		return super.clone();
	}

}
