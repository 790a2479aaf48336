package ValdeRo;

import java.util.concurrent.atomic.AtomicLongArray;

/**
 * The license of the driver and the count of its use: the result readers report what they do
 * (such as a row read) unless the connection sets DisableTelemetry. The counts stay in this
 * object; nothing is sent anywhere.
 */
public class LicenseInfo
{
	/** The kind of use reported for each row read from a result. */
	public static final int ROW_READ = 3;

	private final AtomicLongArray counts = new AtomicLongArray(8);

	/**
	 * Reports a use of the driver by a connection.
	 *
	 * @param properties the properties of the connection that uses it (may be null)
	 * @param kind the kind of use, such as {@link #ROW_READ}
	 * @param count how many times
	 */
	public void report(DriverProperties properties, int kind, int count)
	{
		add(kind, count);
	}

	/**
	 * Reports a use of the driver by a connection (see {@link #report(DriverProperties, int, int)}).
	 */
	public void report(ConfigSource properties, int kind, int count)
	{
		add(kind, count);
	}

	private void add(int kind, int count)
	{
		if (kind >= 0 && kind < counts.length())
		{
			counts.addAndGet(kind, count);
		}
	}

	/**
	 * Returns the count of a kind of use reported so far.
	 *
	 * @param kind the kind of use, such as {@link #ROW_READ}
	 */
	public long getCount(int kind)
	{
		return kind >= 0 && kind < counts.length() ? counts.get(kind) : 0;
	}
}
