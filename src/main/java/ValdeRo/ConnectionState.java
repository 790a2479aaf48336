/*
 * Holds the per-connection session settings and status as mutable fields, most of them text kept
 * in ByteBufferStream objects. The constructor and reset() both put the fields back to their
 * starting values, and the class exposes only a few of them through getters and setters.
 */
package ValdeRo;

public class ConnectionState implements Cloneable
{
	private ByteBufferStream hostName = new ByteBufferStream();

	private ByteBufferStream databaseName = new ByteBufferStream();

	private boolean secure;

	private ByteBufferStream userName = new ByteBufferStream();

	private ByteBufferStream schema = new ByteBufferStream();

	private ByteBufferStream applicationName = new ByteBufferStream();

	private ByteBufferStream clientEncoding = new ByteBufferStream();

	private ByteBufferStream serverEncoding = new ByteBufferStream();

	private ByteBufferStream timeZone = new ByteBufferStream();

	private long processId;

	private ByteBufferStream dateStyle = new ByteBufferStream();

	private ByteBufferStream intervalStyle = new ByteBufferStream();

	private ByteBufferStream serverVersion = new ByteBufferStream();

	private ByteBufferStream sessionUser = new ByteBufferStream();

	private boolean autoCommit;

	private boolean readOnly;

	private int transactionStatus;

	private int protocolVersion;

	private ByteBufferStream searchPath = new ByteBufferStream();

	private ByteBufferStream standardConformingStrings = new ByteBufferStream();

	private long lastInsertId;

	private ByteBufferStream currentQuery = new ByteBufferStream();

	private boolean inTransaction;

	private ByteBufferStream lastError = new ByteBufferStream();

	private int errorCount;

	private ByteBufferStream lastNotice = new ByteBufferStream();

	public ConnectionState()
	{
		reset();
	}

	/**
	 * Sets flags and counters to false or 0, but sets protocolVersion and lastInsertId to -1. The
	 * text fields are emptied in place, so the ByteBufferStream objects themselves are kept and
	 * reused.
	 */
	public void reset()
	{
		this.secure = false;
		this.processId = 0L;
		this.autoCommit = false;
		this.readOnly = false;
		this.transactionStatus = 0;
		this.protocolVersion = -1;
		this.lastInsertId = -1L;
		this.inTransaction = false;
		this.errorCount = 0;
		this.hostName.clear();
		this.databaseName.clear();
		this.userName.clear();
		this.schema.clear();
		this.applicationName.clear();
		this.clientEncoding.clear();
		this.serverEncoding.clear();
		this.timeZone.clear();
		this.dateStyle.clear();
		this.intervalStyle.clear();
		this.serverVersion.clear();
		this.sessionUser.clear();
		this.searchPath.clear();
		this.standardConformingStrings.clear();
		this.currentQuery.clear();
		this.lastError.clear();
	}

	public String getHostName()
	{
		return this.hostName.getValue();
	}

	public String getDatabaseName()
	{
		return this.databaseName.getValue();
	}

	public boolean isSecure()
	{
		return this.secure;
	}

	public String getUserName()
	{
		return this.userName.getValue();
	}

	public String getSchema()
	{
		return this.schema.getValue();
	}

	public void setSchema(String value)
	{
		this.schema.setValue(value);
	}

	public String getTimeZone()
	{
		return this.timeZone.getValue();
	}

	public void setTimeZone(String msg)
	{
		this.timeZone.setValue(msg);
	}

	public int getProtocolVersion()
	{
		return this.protocolVersion;
	}

	public String getLastError()
	{
		return this.lastError.getValue();
	}

	public String getLastNotice()
	{
		return this.lastNotice.getValue();
	}

	/**
	 * Object.clone copies field references only, so a clone and its original share the same
	 * ByteBufferStream objects, and a setter called on either one changes the text seen through
	 * both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
