package ValdeRo;

import java.util.Hashtable;

/**
 * The engine as a table access (PushdownAccess) sees it: ExecModel passes itself. It gives the
 * driver's settings, makes the command of a composed query, runs a command back through the
 * engine, in the cache database, or on a second session for a left semi join. The members it
 * builds on are the engine's own ({@link DataAccess}, {@link ExecutionSource}).
 */
public interface Connector
{
	/** Returns the settings of the engine's connection. */
	ConfigSource getSource();

	/** Runs a statement in the engine (see DataAccess). */
	Connection2 executeQuery(DatabaseConnection2 statement, ColumnList columns, int fetchSize) throws Exception;

	/** Makes a statement of a query in the engine (see DataAccess). */
	DatabaseConnection2 createStatement(ConnectionContext context) throws Exception;

	/** Makes a new data access to the engine's source (see ExecutionSource). */
	DataAccess createDataAccess() throws Exception;

	/**
	 * Returns the driver's settings: those of the engine's connection, read through it (its
	 * columns, its linked connection).
	 */
	default DriverProperties getProperties()
	{
		return new DriverProperties(null, getSource().getConnection());
	}

	/**
	 * Makes the command of a composed query, run as part of a statement: it takes the
	 * statement's parameter values, and its named parameters and properties where none are given.
	 *
	 * @param parent the statement the query is part of
	 * @param query the composed query
	 * @param parameters named parameters of the query, or null for the statement's
	 * @param properties properties of the query, or null for the statement's
	 */
	default DatabaseConnection2 createCommand(DatabaseConnection2 parent, SqlQuery query, Hashtable<String, Object> parameters,
			Hashtable<String, Object> properties) throws Exception
	{
		ConnectionContext outer = parent == null ? null : parent.getContext();
		ConnectionContext context = new ConnectionContext(query, outer == null ? null : outer.getValues(),
				parameters != null || outer == null ? parameters : outer.getParameters(),
				properties != null || outer == null ? properties : outer.getProperties());
		return createStatement(context);
	}

	/**
	 * Makes a command ready to be pushed: it takes the driver's Timeout (seconds), and it is the
	 * source's own SQL where QueryPassthrough is set.
	 */
	default void prepare(DatabaseConnection2 command) throws Exception
	{
		DriverProperties properties = getProperties();
		int timeout = StringUtils.parseInt(properties.getProperty("Timeout"), 0);
		if (timeout > 0)
			command.setTimeout(timeout);
		if (properties.getFlag("QueryPassthrough", false))
			command.setPassThrough(true);
	}

	/** Runs a command back through the engine, which evaluates what the source cannot. */
	default Connection2 execute(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception
	{
		return executeQuery(command, parameters, mode);
	}

	/**
	 * Runs a command in the engine only, none of it passed to the source as it is.
	 *
	 * @param full whether the engine evaluates the command as the top of a chain (a join, a
	 *        scoped table whose rows the engine holds), rather than as a part of the run above it
	 */
	default Connection2 executeLocal(DatabaseConnection2 command, int mode, boolean full) throws Exception
	{
		command.setPassThrough(false);
		command.getMetadata().put("ExecutedFromTopOfChain", Boolean.valueOf(full));
		return executeQuery(command, command.getParameters(), mode);
	}

	/**
	 * Runs a command on the cache database (CacheDriver, CacheConnection), where the CACHE
	 * statements copied the table; null when the connection has no cache database.
	 */
	default Connection2 executeCached(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception
	{
		DatabaseConnection settings = getSource().getConnection();
		if (settings == null || StringUtils.isEmpty(settings.getProperty("CacheConnection")))
			return null;
		BaseDatabase cache = BaseDatabase.forSettings(settings);
		return cache.executeQuery(cache.prepare(command.getContext()), parameters, mode);
	}

	/** Returns a second session of the source, on which the right side of a left semi join is read. */
	default Connection3 getSemiJoinConnection() throws Exception
	{
		return new RemoteConnection(new SourceAccess(getSource(), createDataAccess()));
	}
}
