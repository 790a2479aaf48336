package ValdeRo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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
	private JdbcClassFactory classFactory;
	private java.sql.Connection connection;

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

	/**
	 * Opens the engine side of a driver connection: the settings read from a JDBC URL and the
	 * properties given with it (ConnectionProperties.parse: the URL wins; an unknown setting or a
	 * wrong value is an error), and the server connection opened, so that a wrong login fails here.
	 *
	 * @param url the JDBC URL ("jdbc:postgresql:Server=...;Port=...")
	 * @param info the properties given with it, or null
	 * @throws SQLException the error of the settings or of the login
	 */
	public static ConnectionInitializer open(String url, Properties info) throws SQLException
	{
		ConnectionProperties settings;
		try
		{
			settings = ConnectionProperties.parse(url, info);
			settings.connect(false).setAutoCommit(true);
		}
		catch (Exception e)
		{
			throw SqlExceptionTranslator.translate(e);
		}
		settings.log(1, LogCategory.INFO, "Connection opened" + (settings.getBoolean("HideConnectionStringInLog", false) ? "."
				: ": " + maskSecrets(settings.getConnectionString())));
		return new ConnectionInitializer(settings);
	}

	/** Hides the values of the passwords and secrets (DriverInfo's lists) in a connection string. */
	static String maskSecrets(String connectionString)
	{
		String masked = connectionString;
		for (String[] names : new String[][] { DriverInfo.getPasswordProperties(), DriverInfo.getSecretProperties() })
		{
			for (String name : names)
			{
				masked = masked.replaceAll("(?i)(^|;)(" + name + ")=[^;]*", "$1$2=******");
			}
		}
		return masked;
	}

	/** Returns the properties of the connection. */
	public DriverProperties getProperties()
	{
		return properties;
	}

	/** Returns the settings of the connection. */
	ConnectionProperties getSettings()
	{
		return (ConnectionProperties) properties;
	}

	/**
	 * Returns the data source of the connection: the server connection that its statements share.
	 *
	 * @throws SQLException (08003) when the connection is closed
	 */
	public Connection3 getDataSource() throws SQLException
	{
		checkOpen();
		try
		{
			return getSettings().connect(false);
		}
		catch (Exception e)
		{
			throw SqlExceptionTranslator.translate(e);
		}
	}

	/**
	 * Makes the task that runs a statement's text on the connection, as the statement factory
	 * picks it for the text's kind.
	 *
	 * @param sql the text
	 * @param commandType 1 for a query or statements, 4 for a procedure call
	 * @throws SQLException (08003) when the connection is closed; the factory's error when the
	 *         text does not parse
	 */
	public AbstractTask createTask(String sql, int commandType) throws SQLException
	{
		checkOpen();
		try
		{
			getLogger().log(2, LogCategory.INFO, "Executing: " + sql);
			return new PostgresStatementFactory().createStatement(getSettings(), commandType, sql);
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	/** Writes an error to the log of the connection and returns it as the JDBC error. */
	public SQLException error(Exception e)
	{
		SQLException error = SqlExceptionTranslator.translate(e);
		if ("HY000".equals(error.getSQLState()) && e instanceof SqlException && isSqlState(((SqlException) e).getErrorCode()))
		{
			// the engine's own errors carry their SQL state as their code (22018, 42601...)
			error = new SQLException(e.getMessage(), ((SqlException) e).getErrorCode(), e);
		}
		for (Throwable cause = e.getCause(); "HY000".equals(error.getSQLState()) && cause instanceof Exception; cause = cause.getCause())
		{
			// a step that wraps the server's error ("Cannot execute query.") gives the server's state
			SQLException inner = SqlExceptionTranslator.translate((Exception) cause);
			if (!"HY000".equals(inner.getSQLState()))
			{
				error = new SQLException(inner.getMessage(), inner.getSQLState(), inner.getErrorCode(), e);
			}
		}
		getLogger().log(1, LogCategory.INFO, "Error: [" + error.getSQLState() + "] " + error.getMessage());
		return error;
	}

	/** Returns the default schema of the connection's metadata and statements. */
	public String getSchema()
	{
		return getSettings().getSchema();
	}

	/** Returns the version of the server, as it reports it (server_version). */
	public String getServerVersion() throws SQLException
	{
		try
		{
			Connection2 row = createTask("SHOW server_version", 1).execute(new ColumnList());
			return row.next() ? String.valueOf(row.getValue(0)) : "";
		}
		catch (SQLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	private static boolean isSqlState(String code)
	{
		return code != null && code.matches("[0-9A-Z]{5}");
	}

	/** Returns the factory that builds the JDBC objects of the connection. */
	public JdbcClassFactory getClassFactory()
	{
		return classFactory;
	}

	/** Returns the JDBC connection that the objects of the connection give as theirs. */
	public java.sql.Connection getConnection()
	{
		return connection;
	}

	/** Binds the JDBC connection and the factory that builds its objects. */
	public void bind(java.sql.Connection connection, JdbcClassFactory classFactory)
	{
		this.connection = connection;
		this.classFactory = classFactory;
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
