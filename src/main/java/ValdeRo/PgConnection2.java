package ValdeRo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

/**
 * The live connection to a PostgreSQL server (protocol 3.0), as {@link PgConnection} opens it.
 *
 * <p>It reads its settings (Server, Port, Database, User, Password, UseSSL, Timeout, ...) from the
 * connection's {@link ConfigSource}; {@link #reset()} opens the socket and runs the handshake
 * ({@link SaslAuthHandshake}: SSL request when UseSSL is set, startup message, authentication by
 * cleartext password, MD5 or SCRAM-SHA-256, the parameters the server reports). Each exchange with
 * the server is a request ({@link AbstractResult}) run by the flows that
 * {@link MessageHandlerFactory} picks for it; the bytes the server sends are read by a reader
 * thread of the socket into a {@link BufferedResultReader}.
 *
 * <p>{@link #executeQuery(String)} and {@link #runQuery} run SQL: without parameters as a simple
 * query, with parameters as an extended query (Parse, Bind, Describe, Execute, Sync). They return
 * the result reader ({@link SimpleQuery}): its rows, its columns and the number of rows changed.
 * An error of the server is thrown as an {@link ErrorListException} that carries the server's
 * SQL state (detail {@code exception.server_sqlstate}) and message.
 *
 * <p>The first-commit class ConnectionContext holds the same connection under another name; the
 * members here follow it.
 */
public class PgConnection2
{
	/** The state a connection is made in: unknown (the main connection). */
	public static int STATE_UNKNOWN = 0;

	/** The state a connection is made in: idle (a connection that looks up type names). */
	public static int STATE_IDLE = 1;

	/** The state a connection is made in: ready (a connection that sends a cancel request). */
	public static int STATE_READY = 2;

	/** The state a connection is made in: busy (a connection that tests the settings). */
	public static int STATE_BUSY = 3;

	/** The state a connection is made in: failed (a connection that looks up result columns). */
	public static int STATE_FAILED = 4;

	/** The state a connection is made in: closed (a connection that looks up table columns). */
	public static int STATE_CLOSED = 5;

	/** The state a connection is made in: cancelled. */
	public static int STATE_CANCELLED = 6;

	private static final Hashtable<String, Hashtable<String, String>> typeNamesByServer = new Hashtable<String, Hashtable<String, String>>();

	private static final HashMap<String, String> privilegeKeywords = new HashMap<String, String>();

	static
	{
		for (String p : new String[] { "SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES", "TRIGGER", "TRUNCATE" })
		{
			privilegeKeywords.put(p, p);
		}
	}

	private final ConfigSource config;
	private final int connectionIndex;
	private final SocketFactoryProvider factory;
	private final String clientEncoding = "UTF-8";
	private final Object channelLock = new Object();
	private final IntervalParser intervalParser = new IntervalParser();
	private DriverProperties properties;
	private HostInfo hostInfo;
	private Logger2 logger;
	private TypeConverter dateFormats;
	private TypeConverter timeFormats;
	private TypeMapper typeMapper;

	private String user;
	private String password = "";
	private String database;
	private String cluster;
	private String host = "localhost";
	private int port = 5432;
	private boolean useSsl;
	private int timeout = 10;
	private String clientTimeZone;
	private String serverVersion;
	private String serverTimeZone;
	private int serverMajorVersion;
	private int serverMinorVersion;
	private boolean convertDateTimeToGmt;
	private boolean readOnly;
	private boolean autoCommit = true;
	private BlockState transactionState = BlockState.OutOfBlock;
	private int processId;
	private int secretKey;
	private int queryCounter;
	private String[] browsableSchemas;
	private String[] visibleSchemas;
	private String[] ignoredSchemas;
	private boolean fetchResultSetMetadata;
	private boolean stripOutNulls;
	private boolean bypassSessionInit;
	private boolean cancelPendingStatement;
	private boolean flushSessionBuffersPool;
	private int maxConnectionBuffers;
	private boolean browsePartitions;
	private boolean includeTableTypes = true;
	private int fetchSize;
	private boolean ignoreUuidType;
	private boolean ignoreTimeType;
	private String crdbVersion;
	private final Hashtable<String, String> serverParameters = new Hashtable<String, String>();

	private PgSocket socket;
	private BufferedResultReader reader;
	private AbstractQueryExecutor<?> activeQuery;
	private PgConnection2 subConnection;
	private boolean loadingTypes;
	private Hashtable<String, String> typeNames;
	private PacketPool bufferPool = new PacketPool(512, 8, 64 * 512);

	/**
	 * Makes the connection (it is opened by {@link #reset()}).
	 *
	 * @param config the settings of the connection
	 * @param connectionIndex 0 for the main connection; another value for a side connection (one
	 *        that looks up metadata, or sends a cancel request), which skips the session settings
	 * @param factory the connection that makes side connections, or null to make them here
	 * @throws Exception when a setting is invalid
	 */
	public PgConnection2(ConfigSource config, int connectionIndex, SocketFactoryProvider factory) throws Exception
	{
		this.config = config;
		this.connectionIndex = connectionIndex;
		this.factory = factory;
		this.logger = config.getLogger();
		configureDateFormats();
		applyProperties();
		this.hostInfo = ServerFeatures.createOAuthHandler(config);
		this.typeMapper = new TypeMapper(ignoreUuidType, ignoreTimeType);
	}

	/*
	 * Settings.
	 */

	private void configureDateFormats()
	{
		dateFormats = config.getConverterFactory().create();
		dateFormats.setTimeZoneAware(false);
		dateFormats.setTimeFormat("HH:mm:ss.SSSSSSz");
		dateFormats.setFractionalSeconds(true);
		dateFormats.setDateTimeFormat("yyyy-MM-dd'T'HH:mm:ss.ffffffzzz");

		TypeConverter given = config.getTypeConverter();
		timeFormats = given != null ? given : config.getConverterFactory().create();
		timeFormats.setFractionalSeconds(true);
		timeFormats.setTimeFormat("HH:mm:ss.SSSSSSz");

		boolean gmt = StringUtils.toBoolean(config.getProperty("convertdatetimetogmt"), false);
		timeFormats.setConvertToGmt(gmt);
		dateFormats.setConvertToGmt(gmt);
		timeFormats.setTimeZoneAware(gmt);

		String format = config.getProperty("DateTimeStringFormat");
		if (!StringUtils.isEmpty(format))
		{
			timeFormats.setDateTimeFormat(format);
		}
		format = config.getProperty("DateStringFormat");
		if (!StringUtils.isEmpty(format))
		{
			timeFormats.setDateFormat(format);
		}
		format = config.getProperty("TimeStringFormat");
		if (!StringUtils.isEmpty(format))
		{
			timeFormats.setTimeFormat(format);
		}
	}

	/** The settings that the connection reads, by name. */
	private static final String[] SETTINGS = { "Server", "Host", "Port", "Database", "Cluster", "User", "Username", "Password", "UseSSL",
		"Timeout", "BrowsableSchemas", "TimeZone", "ConvertDateTimeToGMT", "Visibility", "IgnoredSchemas", "FetchResultSetMetadata",
		"StripOutNulls", "BypassSessionInitialization", "CancelPendingStatement", "FlushSessionBuffersPool", "MaxConnectionBuffers",
		"BrowsePartitions", "IncludeTableTypes", "FetchSize", "IgnoreTypes" };

	private void applyProperties() throws Exception
	{
		for (String name : SETTINGS)
		{
			String value = config.getProperty(name);
			if (value != null)
			{
				setProperty(name, value);
			}
		}
		readOnly = StringUtils.toBoolean(config.getProperty("readonly"), false);
		if (timeout < 0)
		{
			throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.DATA_SOURCE, 327683, "Timeout value should be zero or positive integer number"));
		}
		else if (timeout == 0)
		{
			timeout = Integer.MAX_VALUE;
		}
	}

	/**
	 * Parses an integer, or returns the default for an empty or invalid value.
	 */
	public static int parseIntOrDefault(String value, int defaultValue)
	{
		try
		{
			return StringUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Applies a setting, or a run-time parameter that the server reports (server_version,
	 * TimeZone as servertimezone, ...).
	 *
	 * @param name the name, in any case
	 * @param value the value
	 */
	protected void setProperty(String name, String value) throws Exception
	{
		if (name == null)
		{
			return;
		}
		String n = name.toLowerCase();
		if (n.equals("user"))
			user = value;
		else if (n.equals("username"))
		{
			if (StringUtils.isEmpty(user))
				user = value;
		}
		else if (n.equals("password"))
			password = value == null ? "" : value;
		else if (n.equals("database"))
			database = value;
		else if (n.equals("cluster"))
			cluster = value;
		else if (n.equals("server") || n.equals("host"))
			host = StringUtils.isEmpty(value) ? "localhost" : value;
		else if (n.equals("port"))
			port = parseIntOrDefault(value, 5432);
		else if (n.equals("usessl"))
			useSsl = StringUtils.toBoolean(value, false);
		else if (n.equals("timeout"))
			timeout = parseIntOrDefault(value, 10);
		else if (n.equals("server_version"))
			setServerVersion(value);
		else if (n.equals("browsableschemas"))
			browsableSchemas = parseSchemaList(value);
		else if (n.equals("timezone"))
			clientTimeZone = value;
		else if (n.equals("servertimezone"))
			serverTimeZone = value;
		else if (n.equals("convertdatetimetogmt"))
			convertDateTimeToGmt = StringUtils.toBoolean(value, false);
		else if (n.equals("visibility"))
			parseVisibility(value);
		else if (n.equals("ignoredschemas"))
			ignoredSchemas = parseSchemaList(value);
		else if (n.equals("fetchresultsetmetadata"))
			fetchResultSetMetadata = StringUtils.toBoolean(value, false);
		else if (n.equals("stripoutnulls"))
			stripOutNulls = StringUtils.toBoolean(value, false);
		else if (n.equals("bypasssessioninitialization"))
			bypassSessionInit = StringUtils.toBoolean(value, false);
		else if (n.equals("cancelpendingstatement"))
			cancelPendingStatement = StringUtils.toBoolean(value, false);
		else if (n.equals("flushsessionbufferspool"))
			flushSessionBuffersPool = StringUtils.toBoolean(value, false);
		else if (n.equals("maxconnectionbuffers"))
			maxConnectionBuffers = Math.max(0, parseIntOrDefault(value, 0));
		else if (n.equals("browsepartitions"))
			browsePartitions = StringUtils.toBoolean(value, true);
		else if (n.equals("crdb_version"))
			crdbVersion = value;
		else if (n.equals("includetabletypes"))
			includeTableTypes = StringUtils.toBoolean(value, true);
		else if (n.equals("fetchsize"))
			fetchSize = Math.max(0, parseIntOrDefault(value, 0));
		else if (n.equals("ignoretypes") && value != null)
		{
			for (String type : value.split(","))
			{
				String t = type.trim();
				if (t.equalsIgnoreCase("UUID") || t.equalsIgnoreCase("uniqueidentifier"))
					ignoreUuidType = true;
				if (t.equalsIgnoreCase("time") || t.equalsIgnoreCase("timetz") || t.equalsIgnoreCase("time with time zone")
					|| t.equalsIgnoreCase("time without time zone"))
					ignoreTimeType = true;
			}
		}
	}

	private void setServerVersion(String value)
	{
		serverVersion = value;
		if (value == null)
		{
			return;
		}
		String[] parts = value.trim().split("[.\\s]");
		if (parts.length > 0)
		{
			serverMajorVersion = parseIntOrDefault(parts[0], 7);
		}
		serverMinorVersion = parts.length > 1 ? parseIntOrDefault(parts[1].replaceAll("\\D.*", ""), 0) : 0;
	}

	private void parseVisibility(String visibility) throws Exception
	{
		if (StringUtils.isEmpty(visibility))
		{
			visibleSchemas = null;
			return;
		}
		List<String> list = new ArrayList<String>();
		for (String item : visibility.split(","))
		{
			String p = item.trim().toUpperCase();
			if (p.length() == 0)
				continue;
			if (!privilegeKeywords.containsKey(p))
			{
				throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.DATA_SOURCE, 327683, "Unsupported 'Visibility' restriction: " + p));
			}
			if (!list.contains(p))
				list.add(p);
		}
		visibleSchemas = list.toArray(new String[list.size()]);
	}

	private static String[] parseSchemaList(String schemaList)
	{
		if (StringUtils.isEmpty(schemaList))
		{
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String item : schemaList.split(","))
		{
			String s = item.trim();
			if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
				s = s.substring(1, s.length() - 1);
			if (s.length() > 0)
				list.add(s);
		}
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	/*
	 * The session: socket, handshake, end.
	 */

	/**
	 * Opens the connection: the socket, then the handshake (SSL, startup, authentication, the
	 * parameters the server reports); then, for the main connection, the table of type names. An
	 * open connection is closed first.
	 *
	 * @throws ErrorListException when the server cannot be reached (SQL state 08001) or refuses
	 *         the login (the server's SQL state, for example 28P01 for a wrong password)
	 */
	public void reset() throws Exception
	{
		if (socket != null)
		{
			closeSession(socket.isOpen());
		}
		connect();
	}

	/** Returns the index the connection was made with: 0 for the main one, a STATE_* value else. */
	protected int getConnectionIndex()
	{
		return connectionIndex;
	}

	/** Sets the host the next {@link #connect()} opens (a multi-host connection picks it). */
	protected void setHost(String host)
	{
		this.host = host;
	}

	/** Sets the port the next {@link #connect()} opens. */
	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * Opens the socket and runs the handshake.
	 */
	protected void connect() throws Exception
	{
		openSocket();
		try
		{
			SaslAuthHandshake handshake = new SaslAuthHandshake(this, useSsl);
			MessageHandlerFactory.create(handshake).execute();
			for (String[] parameter : handshake.getHeaders())
			{
				serverParameters.put(parameter[0], parameter[1] == null ? "" : parameter[1]);
				setProperty(parameter[0], parameter[1]);
			}
			processId = handshake.getAuthState();
			secretKey = handshake.getMessageCount();
			transactionState = BlockState.OutOfBlock;
			logMessage(1, LogCategory.SESSION, "Successfully connected to server [server version ''{0}'', server timezone ''{1}'']",
				serverVersion, serverTimeZone);
		}
		catch (Exception e)
		{
			closeSession(false);
			throw e;
		}
		if (connectionIndex == 0 || connectionIndex == STATE_BUSY)
		{
			loadTypeOids();
		}
	}

	private void openSocket() throws Exception
	{
		if (socket != null && socket.isOpen())
		{
			return;
		}
		socket = new PgSocket(host, port, timeout == Integer.MAX_VALUE ? 0 : timeout);
		reader = new BufferedResultReader(this);
		socket.setReceiver(reader);
	}

	private void closeSession(boolean sendTerminate)
	{
		if (sendTerminate && socket != null && socket.isOpen())
		{
			try
			{
				MessageHandlerFactory.create(new CommandRequest(this)).execute();
			}
			catch (Exception e)
			{
				logMessage(2, LogCategory.SESSION, "Cannot end the session: {0}", e.getMessage());
			}
		}
		if (socket != null)
		{
			socket.close();
		}
		synchronized (channelLock)
		{
			activeQuery = null;
			channelLock.notifyAll();
		}
	}

	/**
	 * Ends the session (Terminate) and closes the socket and the side connection.
	 *
	 * @param forceShutdown true to cancel the running query first
	 */
	public void closeConnection(boolean forceShutdown)
	{
		if (forceShutdown)
		{
			cancelQuery(null);
		}
		try
		{
			closeSubConnection();
		}
		catch (Exception e)
		{
			logMessage(2, LogCategory.SESSION, "Cannot close the side connection: {0}", e.getMessage());
		}
		closeSession(true);
	}

	/**
	 * Cancels the query that runs on the connection: its remaining rows are dropped and, while it
	 * runs on the server, a cancel request is sent.
	 *
	 * @param key the name of the statement to cancel, or null for any
	 */
	public void cancelQuery(String key)
	{
		AbstractQueryExecutor<?> current;
		synchronized (channelLock)
		{
			current = activeQuery;
		}
		if (current == null || socket == null || !socket.isOpen())
		{
			return;
		}
		if (key != null && !key.equalsIgnoreCase(current.getCommand().getName()))
		{
			return;
		}
		try
		{
			onQueryFinished(current);
		}
		catch (Exception e)
		{
			logMessage(2, LogCategory.SESSION, "Cannot cancel the query: {0}", e.getMessage());
		}
		current.cancel();
	}

	/**
	 * Sends a cancel request for a query that is still running: on another socket, with the
	 * process id and the secret key that the server gave at login (BackendKeyData).
	 */
	public void onQueryFinished(AbstractQueryExecutor<?> query) throws Exception
	{
		synchronized (channelLock)
		{
			if (query != activeQuery || processId == 0)
			{
				return;
			}
		}
		PgConnection2 side = factory != null ? factory.createConnection(config, STATE_READY) : new PgConnection2(config, STATE_READY, null);
		side.sendCancelQuery(processId, secretKey, useSsl);
	}

	private void sendCancelQuery(int pid, int key, boolean secure) throws Exception
	{
		openSocket();
		try
		{
			MessageHandlerFactory.log(2, this, "Request to cancel query.");
			MessageHandlerFactory.create(new CancelRequest(this, pid, key, secure)).execute();
		}
		finally
		{
			closeSession(false);
		}
	}

	/**
	 * Closes the socket after a failure of the communication (a broken message, a time-out):
	 * what the server still sends for the failed exchange cannot be told apart from the next
	 * answers. Later uses of the connection get the reason (SQL state 08006).
	 */
	public void abort(String reason)
	{
		logMessage(1, LogCategory.SESSION, "Connection closed: {0}", reason);
		if (socket != null)
		{
			socket.abort(reason);
		}
		synchronized (channelLock)
		{
			activeQuery = null;
			channelLock.notifyAll();
		}
	}

	/**
	 * Returns the socket of the connection (null before it is opened).
	 */
	public PgSocket getStream()
	{
		return socket;
	}

	/**
	 * Returns the socket of the connection (for the TLS upgrade).
	 */
	public PgSocket getSocket()
	{
		return socket;
	}

	/**
	 * Checks that the connection is still open.
	 *
	 * @param result the value to return when it is
	 * @return result
	 * @throws ErrorListException (SQL state 08006) when the server closed the connection
	 */
	public boolean checkConnectionState(boolean result) throws Exception
	{
		if (socket != null && !socket.isOpen() && socket.getCloseReason() != null)
		{
			throw ErrorFactory.create(new ErrorBuilder.Builder().category(ErrorCategory.TCP).code(65541)
				.property("exception.server_sqlstate", "08006").message(socket.getCloseReason()).build());
		}
		return result;
	}

	/**
	 * Gives the channel to a request: waits while another one runs; a request that waits for its
	 * rows to be read (paused) first reads them all, so that its result stays readable.
	 *
	 * @return the reader of the server's messages
	 */
	public BufferedResultReader acquireLock(AbstractQueryExecutor<?> query) throws Exception
	{
		long deadline = System.currentTimeMillis() + (timeout == Integer.MAX_VALUE ? Long.MAX_VALUE / 2 : timeout * 1000L);
		while (true)
		{
			AbstractQueryExecutor<?> other;
			synchronized (channelLock)
			{
				if (socket == null || !socket.isOpen())
				{
					checkConnectionState(false);
					throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65538, "The connection is not open."));
				}
				if (activeQuery == null || activeQuery == query)
				{
					activeQuery = query;
					return reader;
				}
				other = activeQuery;
				if (!other.isPaused())
				{
					if (System.currentTimeMillis() > deadline)
					{
						throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65540,
							"Concurrent queries timeout expired. Forced query interruption."));
					}
					channelLock.wait(100);
					continue;
				}
			}
			MessageHandlerFactory.log(5, this, "Forced draining for pending concurrent query.");
			other.drain();
		}
	}

	/**
	 * Takes the channel back from a request.
	 *
	 * @param forced true to take it back even while the request is still active
	 */
	public void releaseLock(AbstractQueryExecutor<?> query, boolean forced)
	{
		synchronized (channelLock)
		{
			if (activeQuery == query && (forced || !query.isActive()))
			{
				activeQuery = null;
				channelLock.notifyAll();
			}
		}
	}

	/**
	 * Reads a message that comes while a query runs and is not part of its rows: a run-time
	 * parameter that changed (ParameterStatus), a notification, the answer to an empty query
	 * (which comes instead of CommandComplete).
	 *
	 * @return true when the message was handled
	 */
	public boolean process(BackendMessage message) throws Exception
	{
		if (message instanceof EmptyQueryResponseMessage)
		{
			return true;
		}
		if (message instanceof ParamValue)
		{
			ParamValue p = (ParamValue) message;
			String name = StringUtils.equalsIgnoreCase(p.getName(), "timezone") ? "servertimezone" : p.getName();
			serverParameters.put(name, p.getValue() == null ? "" : p.getValue());
			setProperty(name, p.getValue());
			return true;
		}
		if (message instanceof NotificationResponseMessage)
		{
			NotificationResponseMessage n = (NotificationResponseMessage) message;
			logMessage(3, LogCategory.SESSION, "Notification on channel ''{0}'': {1}", n.getChannel(), n.getPayload());
			return true;
		}
		return false;
	}

	/**
	 * Returns the message class that this connection reads for a type byte of its own, or null to
	 * read the standard PostgreSQL messages (as this connection does).
	 */
	public BackendMessage lookup(byte type)
	{
		return null;
	}

	/**
	 * Tells whether extended queries describe their statement in a round trip of its own before
	 * they run it; false: Parse, Bind, Describe, Execute and Sync go together.
	 */
	public boolean isExtendedProtocol()
	{
		return false;
	}

	/*
	 * The log.
	 */

	/**
	 * Writes to the log of the connection.
	 *
	 * @param level the level (1 least verbose ... 5 most)
	 * @param scope the category
	 * @param message the message, with {0}, {1}... for the arguments
	 * @param args the arguments
	 */
	public void logMessage(int level, LogCategory scope, String message, Object... args)
	{
		try
		{
			if (logger != null && logger.isEnabledFor(level, scope))
			{
				logger.log(level, scope, message, args);
			}
		}
		catch (Exception ignored)
		{
			// the log never makes an exchange fail
		}
	}

	/**
	 * Writes to the log of the connection (same as logMessage).
	 */
	public void log(int level, LogCategory scope, String message, Object... args)
	{
		logMessage(level, scope, message, args);
	}

	/*
	 * Transactions.
	 */

	/**
	 * Sets the transaction state that the server reported (ReadyForQuery).
	 */
	public void setBlockState(BlockState state)
	{
		if (state != null)
		{
			transactionState = state;
		}
	}

	/** Returns the transaction state that the server reported last. */
	public BlockState getState()
	{
		return transactionState;
	}

	/** Returns the transaction state that the server reported last. */
	public BlockState getTransactionState()
	{
		return transactionState;
	}

	/**
	 * Starts a transaction before a statement when auto-commit is off and no transaction runs.
	 *
	 * @param sql the statement, or null
	 */
	public void beginIfNeeded(String sql) throws Exception
	{
		if (autoCommit)
		{
			return;
		}
		if (sql != null)
		{
			String s = sql.trim().toUpperCase();
			if (s.startsWith("ROLLBACK") || s.startsWith("BEGIN") || s.startsWith("COMMIT"))
			{
				return;
			}
		}
		if (getTransactionState() == BlockState.OutOfBlock)
		{
			executeQuery("BEGIN").close();
		}
	}

	/** Starts a transaction. */
	public void begin() throws Exception
	{
		executeQuery("BEGIN").close();
	}

	/** Commits the transaction. */
	public void commit() throws Exception
	{
		executeQuery("COMMIT").close();
	}

	/** Rolls the transaction back. */
	public void rollback() throws Exception
	{
		executeQuery("ROLLBACK").close();
	}

	/** Sets the auto-commit mode (off: statements run in a transaction that beginIfNeeded starts). */
	public void setAutoCommit(boolean value)
	{
		autoCommit = value;
	}

	/** Returns the auto-commit mode. */
	public boolean getAutoCommit()
	{
		return autoCommit;
	}

	/** Tells whether the server supports savepoints. */
	public boolean supportsSavepoints()
	{
		return true;
	}

	/**
	 * Tells whether a statement is cancelled on the server when its result is closed before all
	 * its rows are read: when the CancelPendingStatement setting is on, or in a transaction.
	 */
	public boolean isCancelPending()
	{
		return cancelPendingStatement || getTransactionState() == BlockState.InBlock;
	}

	/*
	 * Running SQL.
	 */

	/**
	 * Runs SQL and returns its result reader. Without parameters it runs as a simple query, with
	 * parameters as an extended query ($1, $2... in the SQL).
	 *
	 * @param factory the connection that runs it
	 * @param context the options of the statement (name, cursor, fetch size), or null
	 * @param sql the SQL text
	 * @param parameters the parameter values, or null
	 * @param mode the execution mode of the statement
	 * @param reuseCursor true to fetch the rows in batches as they are read (the result then holds
	 *        the connection until it is read or closed); false to read them all at once
	 * @return the result reader
	 * @throws ErrorListException with the server's SQL state when the server reports an error
	 */
	public Connection2 runQuery(PgConnection2 factory, Element context, String sql, ColumnList parameters, int mode, boolean reuseCursor) throws Exception
	{
		PgConnection2 target = factory == null ? this : factory;
		SimpleQuery q = new SimpleQuery(sql, parameters, mode, target, context == null ? CommandOptions.DEFAULT.create(false) : context);
		q.setReuseCursor(reuseCursor);
		return q;
	}

	/**
	 * Runs SQL without parameters and returns its result reader, with all its rows read.
	 */
	public Connection2 executeQuery(String sql) throws Exception
	{
		return executeQueryWithMode(sql, QueryMode.Any);
	}

	/**
	 * Runs SQL without parameters in a mode and returns its result reader.
	 */
	public Connection2 executeQueryWithMode(String sql, QueryMode mode) throws Exception
	{
		return runQuery(this, CommandOptions.DEFAULT.create(mode == QueryMode.TestConnection), sql, null, 0, false);
	}

	/**
	 * Makes the batch of an INSERT statement (JDBC addBatch): its rows run one by one with the
	 * statement prepared once. Rows with stream parameters (useStreams) get a batch of their own.
	 *
	 * @param context the INSERT statement
	 * @param useStreams whether the rows carry stream parameters
	 * @return the batch
	 */
	public BulkOperation createStatementHandler(Element context, boolean useStreams)
	{
		return new BaseOperation(context, null);
	}

	/**
	 * Runs a COPY ... FROM a file: the statement is sent with FROM STDIN and the file's content
	 * follows as COPY data.
	 *
	 * @param context the statement, whose tree is the COPY statement
	 * @return the result: the number of rows copied
	 */
	public Connection2 executeFromFile(Element context) throws Exception
	{
		CopyCommand command = (CopyCommand) context.getStatement().getSource();
		File f = new File(command.getPath());
		if (!f.isFile())
		{
			throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.STMT, 0, "File not found, path: " + command.getPath()));
		}
		InputStream in = new FileInputStream(f);
		try
		{
			AbstractStatement2 query = new StreamQuery(command.toString(), in, this, context);
			query.setReuseCursor(false);
			return query;
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Closes a statement prepared on the server.
	 *
	 * @param statementName its name; nothing is done for the unnamed statement
	 */
	public void closeStatement(String statementName, QueryResultBase statement) throws Exception
	{
		if (StringUtils.isEmpty(statementName))
		{
			return;
		}
		MessageHandlerFactory.log(2, this, "Request to close query statement.");
		MessageHandlerFactory.create(new CloseStatementMessage(statementName, this, statement)).execute();
	}

	/**
	 * Returns the number of the next statement or portal name of the connection.
	 */
	public int nextSequence()
	{
		return ++queryCounter;
	}

	/**
	 * Tells whether named statements are kept on the server and run again (the legacy mode);
	 * false: each run parses its statement.
	 */
	public boolean isAllowSameCursor()
	{
		return false;
	}

	/**
	 * Checks that the connection may run a statement: in read-only mode (the ReadOnly setting),
	 * INSERT, UPDATE, DELETE and procedure calls are refused.
	 *
	 * @throws ErrorListException when the statement changes data in read-only mode
	 */
	public void checkReadOnly(QueryText sqlInfo) throws Exception
	{
		if (!readOnly || sqlInfo == null)
		{
			return;
		}
		QueryType type = sqlInfo.getType();
		if (type == QueryType.UNPARSED)
		{
			for (QueryText statement : QueryText.split(sqlInfo.getText()))
			{
				if (statement.getType() != QueryType.UNPARSED)
				{
					checkReadOnly(statement);
				}
			}
			return;
		}
		if (type == QueryType.INSERT || type == QueryType.DELETE || type == QueryType.UPDATE || type == QueryType.CALL || type == QueryType.SP)
		{
			throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.SQL, 0, "INSERT, UPDATE, DELETE, and stored procedure queries not allowed in Readonly mode."));
		}
	}

	/**
	 * Returns the query that tests the connection.
	 */
	public String getTestConnectionQuery()
	{
		return "SELECT * FROM VERSION()";
	}

	/**
	 * Tells whether SQL goes to the server as it is written (the QueryPassthrough setting).
	 */
	public boolean isQueryPassthrough()
	{
		return StringUtils.toBoolean(config.getProperty("QueryPassthrough"), false);
	}

	/**
	 * Changes the catalog: PostgreSQL cannot change the database of a connection, so only the
	 * current database is accepted.
	 *
	 * @throws ErrorListException for another database
	 */
	public void setCatalog(String catalog) throws Exception
	{
		if (catalog == null || catalog.equals(database))
		{
			return;
		}
		String message = "Catalog cannot be changed.";
		if (StringUtils.isEmpty(database))
		{
			Connection2 r = executeQuery("select current_database()");
			try
			{
				if (r.next())
				{
					String db = (String) r.getValueAt(0, java.sql.Types.VARCHAR);
					if (catalog.equals(db))
					{
						database = db;
						return;
					}
				}
				message += " New connection required to connect to a different database.";
			}
			finally
			{
				r.close();
			}
		}
		throw ErrorFactory.create(new ErrorBuilder(message));
	}

	/*
	 * Values.
	 */

	/**
	 * Tells whether a value is written as a quoted text literal.
	 */
	public static boolean isTextType(Object value)
	{
		return value instanceof String || value instanceof TimestampValue || value instanceof UUID || value instanceof Byte;
	}

	/**
	 * Returns the text of a parameter value, as the server reads it.
	 *
	 * @param value the value
	 * @param type the type name to format it as, or null
	 */
	public String format(Object value, String type)
	{
		if (value instanceof byte[])
		{
			StringBuilder sb = new StringBuilder("\\x");
			appendHex(sb, (byte[]) value, ((byte[]) value).length);
			return sb.toString();
		}
		return type == null ? dateFormats.format(value) : dateFormats.formatAs(value, type);
	}

	/**
	 * Writes a value as a SQL literal (binary data as a bytea literal).
	 *
	 * @param value the value
	 * @param sb where to write it, or null to return it
	 * @return the literal when sb is null, else null
	 */
	public String quoteValue(Object value, StringBuilder sb) throws Exception
	{
		return quoteValueWithType(value, sb, null);
	}

	/**
	 * Writes a value as a SQL literal.
	 *
	 * @param value the value: binary data (byte[] or an InputStream) is written as a bytea literal,
	 *        another value as the text of its type
	 * @param sb where to write a binary literal, or null to return it
	 * @param targetType the type name to format the value as, or null
	 * @return the literal; null when a binary literal was written to sb
	 */
	public String quoteValueWithType(Object value, StringBuilder sb, String targetType) throws Exception
	{
		if (value instanceof byte[] || value instanceof InputStream)
		{
			StringBuilder target = sb == null ? new StringBuilder() : sb;
			target.append("'\\x");
			if (value instanceof byte[])
			{
				appendHex(target, (byte[]) value, ((byte[]) value).length);
			}
			else
			{
				InputStream source = (InputStream) value;
				byte[] buffer = new byte[512];
				for (int n = source.read(buffer); n >= 0; n = source.read(buffer))
				{
					appendHex(target, buffer, n);
				}
			}
			target.append("'::bytea");
			return sb == null ? target.toString() : null;
		}
		String result = targetType == null || (value instanceof TimestampValue && ((TimestampValue) value).getKind() == 2)
			? dateFormats.format(value) : dateFormats.formatAs(value, targetType);
		return result == null ? "null" : result;
	}

	/**
	 * Writes bytes as hexadecimal digits.
	 */
	public static void appendHex(StringBuilder target, byte[] buffer, int count)
	{
		final char[] digits = "0123456789ABCDEF".toCharArray();
		for (int i = 0; i < count; i++)
		{
			target.append(digits[(buffer[i] & 0xF0) >> 4]).append(digits[buffer[i] & 0x0F]);
		}
	}

	/**
	 * Returns a buffer of the connection's pool.
	 */
	public Packet getBuffer(int size)
	{
		return bufferPool.acquire(size);
	}

	/**
	 * Tells whether zero characters are removed from text values sent (the StripOutNulls setting).
	 */
	public boolean isStripOutNulls()
	{
		return stripOutNulls;
	}

	/** Returns the converter of the values read from the server. */
	public TypeConverter getTimeFormats()
	{
		return timeFormats;
	}

	/** Returns the converter of the parameter values sent to the server. */
	public TypeConverter getDateFormats()
	{
		return dateFormats;
	}

	/** Tells whether date and time values are converted to GMT. */
	public boolean isConvertDateTimeToGmt()
	{
		return convertDateTimeToGmt;
	}

	/**
	 * Returns an interval value as the driver reports it (as the server wrote it).
	 */
	public String normalizeName(String value) throws Exception
	{
		return value;
	}

	/**
	 * Returns the parser of interval values that statements with parameters use.
	 */
	public IntervalParser getDefaultQueryCache()
	{
		return intervalParser;
	}

	/*
	 * Types of the result columns.
	 */

	/** Returns the mapper of the PostgreSQL types of result columns. */
	public TypeMapper getTypeMapper()
	{
		return typeMapper;
	}

	/**
	 * Tells whether result columns are described from the row description alone; false when the
	 * FetchResultSetMetadata setting asks to read the columns of their tables from the catalog
	 * (the main connection does; a side connection, which reads the catalog, does not).
	 */
	public boolean isBinaryMode()
	{
		return loadingTypes || !fetchResultSetMetadata || connectionIndex != 0;
	}

	/**
	 * Returns the name of a type by its OID (a domain by the name of its base type), from the
	 * table read at login (the main connection reads it; the other connections to the same
	 * database share it), or "" when unknown.
	 *
	 * @param oid the type OID
	 * @param lookUp true to look a type that is not in the table up on a side connection
	 */
	public String getTypeName(String oid, boolean lookUp) throws Exception
	{
		if (loadingTypes || StringUtils.isEmpty(oid) || oid.equals("0"))
		{
			return "";
		}
		Hashtable<String, String> table = typeNames != null ? typeNames : typeNamesByServer.get(typeTableKey());
		if (table == null)
		{
			// the table is not read while a result is read: the types stay unknown
			return "";
		}
		String name = table.get(oid);
		if (name != null)
		{
			return name;
		}
		if (!lookUp)
		{
			return "";
		}
		name = getSubConnection(STATE_IDLE).lookUpTypeName(oid);
		table.put(oid, name);
		return name;
	}

	private String lookUpTypeName(String oid) throws Exception
	{
		Connection2 r = executeQuery("SELECT CASE WHEN t.typtype = 'd' THEN b.typname ELSE t.typname END "
			+ "FROM pg_catalog.pg_type t LEFT JOIN pg_catalog.pg_type b ON b.oid = t.typbasetype WHERE t.oid = " + Long.parseLong(oid));
		try
		{
			return r.next() ? String.valueOf(r.getValueAt(0, java.sql.Types.VARCHAR)) : "";
		}
		finally
		{
			r.close();
		}
	}

	/**
	 * Reads the names of the types of the server (pg_type): the OID of each with its name, a
	 * domain with the name of its base type. The table is read once for each server and database.
	 */
	public Hashtable<String, String> loadTypeOids() throws Exception
	{
		if (ServerFeatures.predefinedTypes != null)
		{
			typeNames = ServerFeatures.predefinedTypes;
			return typeNames;
		}
		String key = typeTableKey();
		Hashtable<String, String> table = typeNamesByServer.get(key);
		if (table == null)
		{
			table = new Hashtable<String, String>();
			loadingTypes = true;
			try
			{
				Connection2 r = executeQuery("SELECT t.oid, CASE WHEN t.typtype = 'd' THEN b.typname ELSE t.typname END "
					+ "FROM pg_catalog.pg_type t LEFT JOIN pg_catalog.pg_type b ON b.oid = t.typbasetype");
				try
				{
					while (r.next())
					{
						Object oid = r.getValueAt(0, java.sql.Types.VARCHAR);
						Object name = r.getValueAt(1, java.sql.Types.VARCHAR);
						if (oid != null && name != null)
						{
							table.put(oid.toString(), name.toString());
						}
					}
				}
				finally
				{
					r.close();
				}
			}
			finally
			{
				loadingTypes = false;
			}
			typeNamesByServer.put(key, table);
		}
		typeNames = table;
		return table;
	}

	private String typeTableKey()
	{
		return host + ":" + port + "/" + database;
	}

	/**
	 * Returns the type of a result column.
	 *
	 * @param typeName the type name
	 * @param elementTypeName the element type name of an array, or null
	 * @param sqlType the java.sql.Types code
	 * @param displaySize the display size
	 * @param precision the precision
	 * @param scale the scale (-1: unlimited)
	 */
	public ColumnTypeInfo createTypeInfo(String typeName, String elementTypeName, int sqlType, int displaySize, int precision, int scale)
	{
		return new ColumnTypeInfo(typeName, elementTypeName, sqlType, displaySize, displaySize, precision, scale);
	}

	/**
	 * Returns the type of a table column, as the column metadata reports it (same values as
	 * createTypeInfo).
	 */
	public ColumnTypeInfo createFieldMetadata(String typeName, String elementTypeName, int sqlType, int displaySize, int precision, int scale)
	{
		return createTypeInfo(typeName, elementTypeName, sqlType, displaySize, precision, scale);
	}

	/**
	 * Reads the columns of a table (by its OID) from the catalog into a cache, keyed
	 * "[table OID][column number]", for the row description of a result (FetchResultSetMetadata).
	 * The catalog is read on a side connection, as the connection is reading the result.
	 */
	@SuppressWarnings("unchecked")
	public void loadColumnInfo(String tableOid, String attributeNumber, Hashtable cache) throws Exception
	{
		new ColumnLoader(tableOid, getSubConnection(STATE_FAILED)).loadColumns(tableOid, (Hashtable<String, SchemaColumnInfo>) cache);
	}

	/**
	 * Ends the lookups of a row description: the side connection is closed.
	 */
	public void cleanup() throws Exception
	{
		closeSubConnection();
	}

	private PgConnection2 getSubConnection(int state) throws Exception
	{
		if (subConnection == null)
		{
			PgConnection2 side = factory != null ? factory.createConnection(config, state) : new PgConnection2(config, state, null);
			side.reset();
			subConnection = side;
		}
		return subConnection;
	}

	/**
	 * Closes the side connection that looked up metadata, if one is open.
	 */
	public void closeSubConnection() throws Exception
	{
		PgConnection2 side = subConnection;
		subConnection = null;
		if (side != null)
		{
			side.closeConnection(false);
		}
	}

	/*
	 * Metadata.
	 */

	/** Tells whether a schema is a system schema (information_schema, pg_catalog). */
	public static boolean isSystemSchema(String schemaName)
	{
		return !StringUtils.isEmpty(schemaName)
			&& (schemaName.equalsIgnoreCase("information_schema") || schemaName.equalsIgnoreCase("pg_catalog"));
	}

	/** Returns the catalogs: the databases of the schemas. */
	public CatalogInfo[] getSchemas() throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (NamedValues schema : getTableList())
		{
			if (!names.contains(schema.getName()))
			{
				names.add(schema.getName());
			}
		}
		return ColumnDefault.fromNames(names.toArray(new String[names.size()]));
	}

	/** Returns the schemas. */
	public NamedValues[] getTableList() throws Exception
	{
		return new PgMetadataTypesLoader(this).load();
	}

	/** Returns the tables of the given kinds ('r', 'v', 'm', 'f', 'p'). */
	public TableInfo[] getFunctions(String schema, String table, List<String> kinds) throws Exception
	{
		return new PgTableMetadataQuery(schema, table, this, kinds).getTables(includeTableTypes);
	}

	/** Returns the columns of tables. */
	public ColumnInfo[] getTables(String schema, String table) throws Exception
	{
		return new PgColumnsResult(schema, table, null, this).getColumns();
	}

	/** Returns the procedures or functions, and their parameters into the given table. */
	public RoutineRecord[] getForeignKeysTable(String schema, String name, Hashtable<RoutineRecord, ColumnDescriptor[]> parameters,
		boolean procedures, boolean functions) throws Exception
	{
		return new FunctionLoader(schema, name, this, procedures, functions).getFunctions(parameters);
	}

	/** Returns the parameters of procedures or functions. */
	public ColumnDescriptor[] getColumnPrivileges(String schema, String name, boolean procedures, boolean functions) throws Exception
	{
		Hashtable<RoutineRecord, ColumnDescriptor[]> parameters = new Hashtable<RoutineRecord, ColumnDescriptor[]>();
		getForeignKeysTable(schema, name, parameters, procedures, functions);
		List<ColumnDescriptor> list = new ArrayList<ColumnDescriptor>();
		for (ColumnDescriptor[] p : parameters.values())
		{
			Collections.addAll(list, p);
		}
		return list.toArray(new ColumnDescriptor[list.size()]);
	}

	/** Returns the foreign keys of a table (those it imports, or those that refer to it). */
	public ForeignKeyInfo[] getIndexInfo(String schema, String table, boolean exported) throws Exception
	{
		return new ForeignKeysQuery(schema, table, exported, this).getForeignKeys();
	}

	/** Returns the primary keys. */
	public PrimaryKeyInfo[] getPrimaryKeys(String schema, String table) throws Exception
	{
		return new PrimaryKeysResultSet(schema, table, this).fetchKeys();
	}

	/**
	 * Returns the indexes of tables: a row for each column of each index.
	 */
	public IndexInfo[] getAttributes(String schema, String table) throws Exception
	{
		StringBuilder sql = new StringBuilder("SELECT current_database(), n.nspname, t.relname, i.relname, a.attname, ix.indisunique, ix.indisprimary, "
			+ "k.n, am.amname, (ix.indoption[k.n - 1] & 1) "
			+ "FROM pg_catalog.pg_index ix "
			+ "JOIN pg_catalog.pg_class t ON t.oid = ix.indrelid "
			+ "JOIN pg_catalog.pg_class i ON i.oid = ix.indexrelid "
			+ "JOIN pg_catalog.pg_namespace n ON n.oid = t.relnamespace "
			+ "JOIN pg_catalog.pg_am am ON am.oid = i.relam "
			+ "JOIN LATERAL generate_subscripts(ix.indkey, 1) AS k(n) ON true "
			+ "JOIN pg_catalog.pg_attribute a ON a.attrelid = t.oid AND a.attnum = ix.indkey[k.n] "
			+ "WHERE true");
		if (!StringUtils.isEmpty(schema))
		{
			sql.append(" AND n.nspname LIKE '").append(schema.replace("'", "''")).append("'");
		}
		if (!StringUtils.isEmpty(table))
		{
			sql.append(" AND t.relname LIKE '").append(table.replace("'", "''")).append("'");
		}
		sql.append(" ORDER BY n.nspname, t.relname, i.relname, k.n");
		List<IndexInfo> list = new ArrayList<IndexInfo>();
		Connection2 r = executeQuery(sql.toString());
		try
		{
			while (r.next())
			{
				boolean unique = "t".equals(r.getValueAt(5, java.sql.Types.VARCHAR));
				boolean primary = "t".equals(r.getValueAt(6, java.sql.Types.VARCHAR));
				String method = (String) r.getValueAt(8, java.sql.Types.VARCHAR);
				boolean descending = "1".equals(r.getValueAt(9, java.sql.Types.VARCHAR));
				int type = "hash".equals(method) ? java.sql.DatabaseMetaData.tableIndexHashed : java.sql.DatabaseMetaData.tableIndexOther;
				list.add(new IndexInfo((String) r.getValueAt(0, java.sql.Types.VARCHAR), (String) r.getValueAt(1, java.sql.Types.VARCHAR),
					(String) r.getValueAt(2, java.sql.Types.VARCHAR), (String) r.getValueAt(3, java.sql.Types.VARCHAR),
					(String) r.getValueAt(4, java.sql.Types.VARCHAR), unique, primary, type,
					"btree".equals(method) ? (descending ? "D" : "A") : null,
					parseIntOrDefault(String.valueOf(r.getValueAt(7, java.sql.Types.VARCHAR)), 0), null));
			}
		}
		finally
		{
			r.close();
		}
		return list.toArray(new IndexInfo[list.size()]);
	}

	/*
	 * Accessors of the settings and of what the server reported.
	 */

	/** Returns the connection's properties (the settings, and the results it keeps open). */
	public DriverProperties getProperties()
	{
		if (properties == null)
		{
			if (config instanceof DriverProperties)
			{
				properties = (DriverProperties) config;
			}
			else
			{
				Hashtable<String, String> values;
				try
				{
					values = config.getProperties();
				}
				catch (Exception e)
				{
					values = new Hashtable<String, String>();
				}
				properties = new DriverProperties(values, config instanceof DatabaseConnection ? (DatabaseConnection) config : null);
			}
		}
		return properties;
	}

	/** Returns the connection's properties (same as getProperties()). */
	public DriverProperties getSettings()
	{
		return getProperties();
	}

	/** Returns the connection's properties, as the startup message reads them. */
	public DriverProperties getDriverProperties()
	{
		return getProperties();
	}

	/**
	 * Returns the user name, as the login sends it: that of the settings, or the one that the
	 * handler of the auth scheme (Azure AD, AWS IAM, OAuth) gives.
	 */
	public String getUser() throws Exception
	{
		return hostInfo == null ? user : hostInfo.getUser();
	}

	/**
	 * Returns the password: that of the settings, or the one (an access token) that the handler
	 * of the auth scheme gives.
	 */
	public String getPassword() throws Exception
	{
		return hostInfo == null ? password : hostInfo.getPassword();
	}

	/** Returns the database. */
	public String getDatabase()
	{
		return database;
	}

	/** Returns the cluster (CockroachDB): the startup message sends the database as "cluster.database". */
	public String getSchema()
	{
		return cluster;
	}

	/** Returns the cluster (CockroachDB). */
	public String getCluster()
	{
		return cluster;
	}

	/** Returns the client encoding (UTF-8). */
	public String getClientEncoding()
	{
		return clientEncoding;
	}

	/** Returns the client encoding (the mode of the size limiters of bulk statements). */
	public String getLimitMode()
	{
		return clientEncoding;
	}

	/**
	 * Returns the run-time parameters that the startup message sets: the client's time zone,
	 * extra_float_digits, the date style and the search path of the browsable schemas. A side
	 * connection, or one with BypassSessionInitialization, sets none.
	 */
	public List<String[]> getRuntimeParameters()
	{
		if (connectionIndex > 0 || bypassSessionInit)
		{
			logMessage(2, LogCategory.SESSION, "Session customization bypassed");
			return null;
		}
		List<String[]> parameters = new ArrayList<String[]>();
		String zone = clientTimeZone;
		if (StringUtils.isEmpty(zone))
		{
			java.util.TimeZone tz = java.util.TimeZone.getDefault();
			int minutes = tz.getOffset(System.currentTimeMillis()) / 60000;
			// a POSIX time zone counts the hours west of Greenwich
			minutes = -minutes;
			String sign = minutes < 0 ? "-" : "+";
			minutes = Math.abs(minutes);
			zone = String.format("%s%02d:%02d", sign, minutes / 60, minutes % 60);
		}
		parameters.add(new String[] { "timezone", zone });
		parameters.add(new String[] { "extra_float_digits", "2" });
		parameters.add(new String[] { "datestyle", "iso, mdy" });
		if (browsableSchemas != null)
		{
			StringBuilder b = new StringBuilder();
			for (String s : browsableSchemas)
			{
				if (b.length() > 0)
					b.append(",");
				b.append('"').append(s.replace("\"", "\"\"")).append('"');
			}
			parameters.add(new String[] { "search_path", b.toString() });
		}
		return parameters;
	}

	/** Returns the run-time parameters the server reported (ParameterStatus), by name. */
	public Hashtable<String, String> getServerParameters()
	{
		return serverParameters;
	}

	/** Returns the process id of the session on the server (BackendKeyData). */
	public int getProcessId()
	{
		return processId;
	}

	/** Returns the time allowed for an answer of the server, in seconds. */
	public int getTimeout()
	{
		return timeout;
	}

	/** Returns the fixed size of the read buffers, in megabytes (0: worked out as data comes). */
	public int getMaxConnectionBuffers()
	{
		return maxConnectionBuffers;
	}

	/** Returns the largest size of a statement that a bulk run sends, in bytes. */
	public int getMaxResultBufferSize()
	{
		return 16000000;
	}

	/** Returns the largest size of a statement that a bulk run sends (same as getMaxResultBufferSize()). */
	public int getMaxStatementLength()
	{
		return getMaxResultBufferSize();
	}

	/** Returns the number of rows fetched at a time in a transaction (the FetchSize setting). */
	public int getFetchSize()
	{
		return fetchSize;
	}

	/**
	 * Drops the read buffers kept for reuse (with the FlushSessionBuffersPool setting).
	 */
	public void flushBuffers()
	{
		if (flushSessionBuffersPool && reader != null)
		{
			reader.flush();
		}
	}

	/** Returns the version of the server (server_version). */
	public String getServerVersion()
	{
		return serverVersion;
	}

	/** Returns the major version of the server. */
	public int getServerMajorVersion()
	{
		return serverMajorVersion;
	}

	/** Returns the minor version of the server. */
	public int getServerMinorVersion()
	{
		return serverMinorVersion;
	}

	/** Returns the major version of the server. */
	public int getMajorVersion()
	{
		return serverMajorVersion;
	}

	/** Returns the minor version of the server. */
	public int getMinorVersion()
	{
		return serverMinorVersion;
	}

	/** Tells whether the server is older than 8.2. */
	public boolean isLegacyServer()
	{
		return serverMajorVersion < 8 || (serverMajorVersion == 8 && serverMinorVersion < 2);
	}

	/** Returns the schemas that the metadata list (the BrowsableSchemas setting), or null for all. */
	public String[] getBrowsableSchemas()
	{
		return browsableSchemas;
	}

	/** Returns the schemas that the metadata list (same as getBrowsableSchemas()). */
	public String[] getIncludedSchemas()
	{
		return browsableSchemas;
	}

	/** Returns the schemas that the metadata leave out (the IgnoredSchemas setting), when no browsable schemas are set. */
	public String[] getIgnoredSchemas()
	{
		return browsableSchemas == null ? ignoredSchemas : null;
	}

	/** Returns the schemas that the metadata leave out (same as getIgnoredSchemas()). */
	public String[] getExcludedSchemas()
	{
		return getIgnoredSchemas();
	}

	/** Returns the privileges that make a table visible (the Visibility setting), or null. */
	public String[] getVisibleSchemas()
	{
		return visibleSchemas;
	}

	/** Returns the privileges that make a table visible (same as getVisibleSchemas()). */
	public String[] getAllowedSchemas()
	{
		return visibleSchemas;
	}

	/** Tells whether the partitions of tables are listed (the BrowsePartitions setting). */
	public boolean includePartitions()
	{
		return browsePartitions || crdbVersion != null;
	}

	/** Tells whether all table types are listed (the IncludeTableTypes setting). */
	public boolean isIncludeTableTypes()
	{
		return includeTableTypes;
	}

	/** Tells whether uuid columns are reported as VARCHAR. */
	public boolean isIgnoreUuidType()
	{
		return ignoreUuidType;
	}

	/** Tells whether time columns are reported as VARCHAR. */
	public boolean isIgnoreTimeType()
	{
		return ignoreTimeType;
	}

	/** Tells whether uuid columns are reported as VARCHAR (same as isIgnoreUuidType()), for type lookups. */
	public boolean getTypeInfo()
	{
		return ignoreUuidType;
	}

	/** Tells whether time columns are reported as VARCHAR (same as isIgnoreTimeType()), for type lookups. */
	public boolean getTypeSettings()
	{
		return ignoreTimeType;
	}

	/**
	 * Returns the name of a type by its OID (same as getTypeName(String, boolean)).
	 */
	public String resolveTypeName(String oid, boolean lookUp) throws Exception
	{
		return getTypeName(oid, lookUp);
	}

	/**
	 * Reads the attributes of a composite type (the row type that a set-returning function
	 * returns) on the side connection, in their order; none for a type that is not composite.
	 *
	 * @param schema the schema to report the columns in
	 * @param typeOid the OID of the type
	 */
	public ColumnInfo[] getCompositeColumns(String schema, String typeOid) throws Exception
	{
		Connection2 r = getSubConnection(STATE_IDLE).executeQuery("SELECT current_database(), t.typname, a.attname, a.attnum, at.typname, at.typlen, a.atttypmod, CASE WHEN a.attnotnull THEN 'NO' ELSE 'YES' END "
			+ "FROM pg_catalog.pg_type t JOIN pg_catalog.pg_attribute a ON a.attrelid = t.typrelid "
			+ "JOIN pg_catalog.pg_type at ON at.oid = a.atttypid "
			+ "WHERE t.oid = " + Long.parseLong(typeOid.trim()) + " AND a.attnum > 0 AND NOT a.attisdropped ORDER BY a.attnum");
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		try
		{
			while (r.next())
			{
				String typeName = String.valueOf(r.getValueAt(1, java.sql.Types.VARCHAR));
				columns.add(PgColumnsResult.buildFieldDescriptor(this, String.valueOf(r.getValueAt(0, java.sql.Types.VARCHAR)), schema,
					typeName, String.valueOf(r.getValueAt(2, java.sql.Types.VARCHAR)),
					Integer.parseInt(String.valueOf(r.getValueAt(3, java.sql.Types.VARCHAR))) - 1, null,
					String.valueOf(r.getValueAt(4, java.sql.Types.VARCHAR)),
					Integer.parseInt(String.valueOf(r.getValueAt(5, java.sql.Types.VARCHAR))),
					Integer.parseInt(String.valueOf(r.getValueAt(6, java.sql.Types.VARCHAR))), false, "",
					"YES".equals(String.valueOf(r.getValueAt(7, java.sql.Types.VARCHAR))), false, false, null, true));
			}
		}
		finally
		{
			r.close();
		}
		return columns.toArray(new ColumnInfo[columns.size()]);
	}

	/**
	 * Releases what a metadata lookup held: the side connection is closed.
	 */
	public void releaseResources() throws Exception
	{
		closeSubConnection();
	}

	/**
	 * Returns the SASL client of the Kerberos (GSSAPI) login.
	 */
	public GssapiSaslClient getLargeObjectManager() throws Exception
	{
		return new GssapiSaslClient(getProperties());
	}
}
