package ValdeRo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine side of a driver connection, which the JDBC class factory hands to the objects it
 * creates for the connection (statements, result sets, metadata): the properties of the
 * connection, its log, and the objects open on it, which are closed when it closes. Once closed,
 * the objects that check it fail with SQL state 08003.
 */
public class ConnectionInitializer
{
	private final DriverProperties properties;
	private final List<AutoCloseable> open = new ArrayList<AutoCloseable>();
	private boolean closed;

	/**
	 * Creates the connection's side for the objects of the driver.
	 *
	 * @param properties the properties of the connection
	 */
	public ConnectionInitializer(DriverProperties properties)
	{
		if (properties == null)
		{
			throw new IllegalArgumentException("The properties of the connection are required.");
		}
		this.properties = properties;
	}

	/** Returns the properties of the connection. */
	public DriverProperties getProperties()
	{
		return properties;
	}

	/** Returns the log of the connection, or null when it has none. */
	public Logger2 getLogger()
	{
		return properties.getMetaData();
	}

	/** Tells whether the connection is closed. */
	public synchronized boolean isClosed()
	{
		return closed;
	}

	/**
	 * Fails when the connection is closed.
	 *
	 * @throws SQLException (08003) when it is closed
	 */
	public synchronized void checkOpen() throws SQLException
	{
		if (closed)
		{
			throw new SQLException("The connection is closed.", "08003");
		}
	}

	/**
	 * Keeps an object open on the connection (a statement, a result set), to close it with the
	 * connection.
	 *
	 * @throws SQLException (08003) when the connection is closed
	 */
	public synchronized void register(AutoCloseable object) throws SQLException
	{
		checkOpen();
		if (object != null && !open.contains(object))
		{
			open.add(object);
		}
	}

	/**
	 * Forgets an object that closed by itself.
	 */
	public synchronized void unregister(AutoCloseable object)
	{
		open.remove(object);
	}

	/**
	 * Closes the objects open on the connection, then the connection's side. Closing it again
	 * does nothing.
	 *
	 * @throws SQLException the first error of a close, after all the objects were closed
	 */
	public void close() throws SQLException
	{
		List<AutoCloseable> toClose;
		synchronized (this)
		{
			if (closed)
			{
				return;
			}
			closed = true;
			toClose = new ArrayList<AutoCloseable>(open);
			open.clear();
		}
		SQLException first = null;
		for (AutoCloseable object : toClose)
		{
			try
			{
				object.close();
			}
			catch (Exception e)
			{
				if (first == null)
				{
					first = e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), "HY000", e);
				}
			}
		}
		if (first != null)
		{
			throw first;
		}
	}
}
