/*
 * Implements the connection-level operations of a driver over a PgConnection2 session:
 * transactions, catalog metadata lookups, statement preparation and execution, and batched INSERT,
 * UPDATE and DELETE rows. Most operations fetch the session through getOpenConnection and turn
 * failures into wrapped errors through handleError. prepareStatement rewrites the query text with
 * prepareQuery, which registers a ParameterBinder in bindCache, and stores the resulting
 * PreparedCursorStatement in parseCache; both are keyed by the statement's SqlQuery, and
 * executePrepared and addBatchEntry look them up again. A session must be opened with connect or
 * attachConnection before use, and resetConnection, resetStatement and clearBatch empty both
 * caches.
 */
package ValdeRo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/// This class uses a protocol connection to handle data protocol operations.

public class PgConnection
	implements ConnectionOperations, IConnectionLifecycle, IConnection3, IMetadataProvider
{

	/**
	 * The configuration passed to the constructor; every session opened or tested here is built
	 * from it, and createStatement hands it to each RequestStatement.
	 */
	private ConfigSource properties;
	/**
	 * The open session, or null while closed; openConnection and attachConnection set it under
	 * lock and closeConnection clears it.
	 */
	private PgConnection2 connection;
	/**
	 * Created by the first addBatchEntry call; holds BulkOperation groups in the order they were
	 * created.
	 */
	private List<BulkOperation> batches;
	/**
	 * Number of rows added since the last clearBatch; it sizes the array from executeBatch and
	 * bounds the flat indexes of getBatchUpdateCount and getBatchError.
	 */
	private int batchCount = 0;
	/**
	 * PreparedCursorStatement handlers stored by prepareStatement, keyed by the statement's
	 * SqlQuery.
	 */
	private ResourceTable parseCache;
	/**
	 * One ParameterBinder per source SqlQuery, stored by prepareQuery when it parameterizes and
	 * read by filterParams and addBatchEntry.
	 */
	private KeyedCache<ParameterBinder> bindCache;
	/**
	 * Monitor held while the lifecycle methods read or replace the connection field, and during
	 * doReset.
	 */
	private Object lock = new Object();

	/**
	 * Only stores the configuration and creates empty caches; no session exists until connect or
	 * attachConnection. The argument must also be a ConfigSource, or the cast throws
	 * ClassCastException.
	 */
	public PgConnection(DatabaseConnection config) {
		this.parseCache = new ResourceTable(1);
		this.bindCache = new KeyedCache<ParameterBinder>(1);
		properties = (ConfigSource)config;
	}

	/**
	 * Returns the SQL text to send for sqlCommand2, with source as the bindCache key. In
	 * pass-through mode an unparameterized query, or one that failed to parse, goes out as its raw
	 * text; otherwise a parse error is thrown. The text is then parsed again into a fresh SqlQuery
	 * whose body the SqlWriter renders.
	 */
	private String prepareQuery(SqlQuery source, SqlQuery sqlCommand2, boolean parameterize) throws Exception {
		SqlQuery sqlCommand = sqlCommand2;
		boolean pass_through = connection.isQueryPassthrough();
		if (pass_through && !parameterize) {
			return sqlCommand.getText();
		} else if (sqlCommand.getError() != null) {
			if (pass_through) {
				return sqlCommand.getText();
			}
			throw sqlCommand.getError();
		}
		ParseContext parsedResult = new ParseContext();
		SqlQuery parseCommand = SqlQuery.parse(sqlCommand.getText(),
		                                       parsedResult);
		if (parseCommand.getError() != null) {
			if (pass_through) {
				return parseCommand.getText();
			}
			throw parseCommand.getError();
		}
		SqlWriter gen;
		// Parameterizing maps the body into a new ParameterBinder, stores it under source, and
		// gives the writer the placeholders gathered while parsing.
		if (parameterize) {
			ParameterBinder parameters = new ParameterBinder(connection.getDefaultQueryCache());
			// Outside pass-through mode, collected bindings survive only for a SELECT that reads a
			// system-schema table, as found by requiresLowerCase; every other query drops them
			// before their placeholders reach the writer.
			if (!connection.isQueryPassthrough()) {
				boolean discard;
				if (parseCommand.getType() == QueryType.SELECT) {
					discard = !requiresLowerCase(parseCommand.getRoot());
				} else {
					discard = true;
				}
				if (discard) {
					parsedResult.discardBindings();
				}
			}
			// When source and sqlCommand2 are the same object, the parsed query is cloned before
			// its body is changed below.
			if (sqlCommand == source) {
				parseCommand = (SqlQuery)parseCommand.clone();
			}
			// A VALUES body without arguments gets a new row matrix in which each Expression is
			// cloned, so the body holds its own expression objects before parameter mapping.
			if(parseCommand.getBody() instanceof ValuesNode &&
					parseCommand.getBody().getArguments().size() == 0) {
				ColumnDefinitions<Expression[]> expressions =
						((ValuesNode)parseCommand.getBody()).getRowMatrix();
				ColumnDefinitions cloned = new ColumnDefinitions();
				for (int i = 0; i < expressions.size(); i++) {
					Expression[] expr = expressions.get(i);
					Expression[] list = new Expression[expr.length];
					for (int j = 0; j < expr.length; j++) {
						list[j] = (Expression)expr[j].clone();
					}
					cloned.add(list);
				}
				((ValuesNode)parseCommand.getBody()).setRowMatrix(cloned);
			}
			parameters.mapParameter(parseCommand.getBody(), pass_through);
			parameters.attachQuery(parseCommand);
			// Keyed by source rather than the reparsed query, so filterParams and addBatchEntry
			// find the binder through the statement's SqlQuery.
			bindCache.put(source, parameters);
			gen = ExpressionFormatter.createSqlGenerator();
			gen.setPlaceholders(parsedResult.getPlaceholders());
		} else {
			gen = ExpressionFormatter.createSqlGenerator();
		}
		// An UPSERT receives the target table's primary-key column names and all its column names;
		// the columns come from this class's getColumns with no column pattern, so that lookup
		// also needs an open session and wraps its own failures.
		if (parseCommand.getBody() instanceof ValuesNode && "UPSERT".equals(parseCommand.getBody().getName())) {
			TableName table = parseCommand.getBody().getTable();
			List<String> keys = new ArrayList<String>();
			for (PrimaryKeyInfo key : connection.getPrimaryKeys(table.getSchema(), table.getName())) {
				keys.add(key.getColumn());
			}
			List<String> columns = new ArrayList<String>();
			for (ColumnInfo column : getColumns(table.getCatalog(), table.getSchema(), table.getName(), null)) {
				columns.add(column.getName());
			}
			((ValuesNode)parseCommand.getBody()).setConflictKeys(keys, columns);
		}
		return gen.toSql(parseCommand.getBody());
	}

	/**
	 * True when a TableSource names any table whose schema PgConnection2.isSystemSchema accepts,
	 * or when either side of a CompoundSource does, checked recursively; any other node gives
	 * false. Example: a CompoundSource whose right side names a system-schema table returns true
	 * through the second call.
	 */
	private boolean requiresLowerCase(RowRange node) {
		if (node instanceof TableSource) {
			TableSource entities = (TableSource)node;
			for (TableName table : entities.getTableNames()) {
				if (PgConnection2.isSystemSchema(table.getSchemaName())) {
					return true;
				}
			}
		}
		if (node instanceof CompoundSource) {
			return requiresLowerCase(((CompoundSource)node).getLeft()) ||
			       requiresLowerCase(((CompoundSource)node).getRight());
		}
		return false;
	}

	/**
	 * Used at the start of most operations; the field is read under lock, and a DATA_SOURCE error
	 * is thrown instead of returning null while no session is open.
	 */
	protected PgConnection2 getOpenConnection() throws Exception {
		synchronized (lock) {
			if (connection == null) {
				throw ErrorFactory.create(
					  new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 0, "The connection is not open."));
			}
			return connection;
		}
	}

	/**
	 * Never returns normally: it always throws the wrapped cause, under METADATA for catalog
	 * lookups and DATA_SOURCE otherwise, so fallback values that callers assign after it only
	 * satisfy Java's definite-assignment rule.
	 */
	private void handleError(Exception cause, String text, boolean is_metadata) throws Exception {
		throw ErrorFactory.wrap(cause,
		                        new ErrorBuilder(is_metadata ? ProtocolCategory.METADATA : ProtocolCategory.DATA_SOURCE,
		                                         text));
	}

	/**
	 * Returns the parameter list to send; values must not be null, since its size is read. A
	 * non-empty list is copied into a new ColumnList holding the same entry objects, and an empty
	 * one passes through as is. When a binder exists for sqlCommand, its bindParameters result
	 * replaces the list.
	 */
	ColumnList filterParams(ColumnList values, SqlQuery sqlCommand, boolean is_without_output) throws Exception {
		ColumnList tmp = values;
		if (values.size() > 0) {
			tmp = new ColumnList();
			for (ColumnEntry param : values) {
				tmp.add(param);
			}
		}
		if (bindCache.contains(sqlCommand)) {
			ParameterBinder parameters = bindCache.get(sqlCommand);
			tmp = parameters.bindParameters(tmp, is_without_output);
		}
		return tmp;
	}

	/**
	 * True only when the query has a root with at least one child; executePrepared checks this in
	 * mode 2 to decide whether a prepared handler is needed.
	 */
	private boolean hasOutputParams(SqlQuery query) {
		if (query.getRoot() == null) {
			return false;
		}
		RowRange body = query.getRoot();
		return body.getChildren() != null && body.getChildren().size() > 0;
	}

	/**
	 * A new context on every call; protected, so a subclass can supply its own.
	 */
	protected StatementContext newStatementContext(DatabaseConnection2 statement) {
		return new PgStatementContext(statement, false);
	}

	/**
	 * The final return false is not reached, because handleError always throws.
	 */
	@Override
	public boolean getAutoCommit() throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			return conn.getAutoCommit();
		} catch (Exception ex) {
			handleError(ex, "Cannot identify auto-commit mode.", false);
		}
		return false;
	}

	@Override
	public void setAutoCommit(boolean isAuto) throws Exception {
		PgConnection2 connection = getOpenConnection();
		try {
			connection.setAutoCommit(isAuto);
		} catch (Exception ex) {
			handleError(ex, "Cannot specify auto-commit mode.", false);
		}
	}

	@Override
	public void beginTransaction() throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			conn.begin();
		} catch (Exception ex) {
			handleError(ex, "Cannot begin transaction.", false);
		}
	}

	@Override
	public void commit() throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			conn.commit();
		} catch (Exception ex) {
			handleError(ex, "Cannot commit transaction.", false);
		}
	}

	@Override
	public void rollback() throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			conn.rollback();
		} catch (Exception ex) {
			handleError(ex, "Cannot rollback transaction.", false);
		}
	}

	/**
	 * Accepts and ignores any holdability value.
	 */
	@Override
	public void setHoldability(int resultSetHoldability) throws Exception {}

	/*
	 * Metadata handlers.
	 */

	@Override
	public CatalogInfo[] getCatalogs() throws Exception {
		CatalogInfo[] catalogs;

		PgConnection2 conn = getOpenConnection();
		try {
			catalogs = conn.getSchemas();
		} catch (Exception ex) {
			handleError(ex, "Cannot get catalogs.", true);
			catalogs = new CatalogInfo[0];
		}
		return catalogs;
	}

	@Override
	public NamedValues[] getSchemas(String catalog) throws Exception {
		NamedValues[] schemas;

		PgConnection2 conn = getOpenConnection();
		try {
			schemas = conn.getTableList();
		} catch (Exception ex) {
			handleError(ex, "Cannot get schemas.", true);
			schemas = new NamedValues[0];
		}
		return schemas;
	}

	/**
	 * A null types array asks for every kind. Without include-table-types only TABLE and VIEW
	 * matter: partitions and foreign tables follow TABLE, materialized views follow VIEW, and
	 * asking for neither returns an empty array.
	 */
	@Override
	public TableInfo[] getTables(String catalog,
	                                      String schemaPattern,
	                                      String tableNamePattern,
	                                      String[] types) throws Exception {
		TableInfo[] tables;

		PgConnection2 conn = getOpenConnection();
		try {
			boolean is_table = types == null || StringUtils.contains(types, "TABLE", true);
			boolean is_view = types == null || StringUtils.contains(types, "VIEW", true);
			boolean is_matview = types == null || StringUtils.contains(types, "MATERIALIZED VIEW", true);
			boolean is_foreign_table = types == null || StringUtils.contains(types, TableKinds.tableKeyword, true);
			boolean is_partition = types == null || StringUtils.contains(types, "PARTITION", true);
			if (!connection.isIncludeTableTypes()) {
				if (!is_table && !is_view) {
					return new TableInfo[0];
				}
				is_partition = is_table;
				is_foreign_table = is_table;
				is_matview = is_view;
			}
			// Collects single-quoted kind letters for the lookup. Example: types {"VIEW"} with
			// include-table-types off leaves is_view and is_matview true and the rest false, so
			// the list is 'v','m', or 'v','v' when ServerFeatures.loaded.
			List<String> xml = new ArrayList<String>();
			if (is_table) {
				xml.add("'r'");
			}
			if (is_view) {
				xml.add("'v'");
			}
			if (is_matview) {
				xml.add(ServerFeatures.loaded ? "'v'" : "'m'");
			}
			if (is_foreign_table) {
				xml.add("'f'");
			}
			if (is_partition) {
				xml.add("'p'");
			}
			tables = conn.getFunctions(schemaPattern, tableNamePattern, xml);
		} catch (Exception ex) {
			handleError(ex, "Cannot get tables.", true);
			tables = new TableInfo[0];
		}
		return tables;
	}

	@Override
	public ColumnInfo[] getColumns(String catalog,
	                                        String schemaPattern,
	                                        String tableNamePattern,
	                                        String columnNamePattern) throws Exception {
		ColumnInfo[] columns;

		PgConnection2 conn = getOpenConnection();
		try {
			// For a system schema with a non-empty table pattern, both patterns are lowercased
			// before the lookup.
			if (PgConnection2.isSystemSchema(schemaPattern) &&
			  !StringUtils.isNullOrEmpty(tableNamePattern)) {
				schemaPattern = schemaPattern.toLowerCase();
				tableNamePattern = tableNamePattern.toLowerCase();
			}
			columns = conn.getTables(schemaPattern, tableNamePattern);
		} catch (Exception ex) {
			handleError(ex, "Cannot get columns.", true);
			columns = new ColumnInfo[0];
		}
		return columns;
	}

	@Override
	public IndexInfo[] getIndexInfo(String catalog,
	                                         String schemaPattern,
	                                         String tableNamePattern) throws Exception {
		IndexInfo[] indexes;
		// With ServerFeatures.loaded the lookup goes to EnvironmentUtils with the configuration
		// cast to ConnectionProperties, and no open session is required.
		if (ServerFeatures.loaded) {
			return EnvironmentUtils.getIndexInfo((ConnectionProperties)properties, catalog, schemaPattern, tableNamePattern);
		}
		PgConnection2 conn = getOpenConnection();
		try {
			// Only a system-schema pattern is lowercased; the table pattern is passed as given.
			if (PgConnection2.isSystemSchema(schemaPattern)) {
				schemaPattern = schemaPattern.toLowerCase();
			}
			indexes = conn.getAttributes(schemaPattern, tableNamePattern);
		} catch (Exception ex) {
			handleError(ex, "Cannot get indexes.", true);
			indexes = new IndexInfo[0];
		}
		return indexes;
	}

	@Override
	public RoutineRecord[] getProcedures(String catalog,
	                                    String schemaPattern,
	                                    String procedureNamePattern) throws Exception {
		RoutineRecord[] procedures;

		PgConnection2 conn = getOpenConnection();
		try {
			if (PgConnection2.isSystemSchema(schemaPattern)) {
				schemaPattern = schemaPattern.toLowerCase();
			}
			// getProcedures and getFunctions share getForeignKeysTable and differ only in the
			// first flag, true here and false for functions; the Hashtable is new per call and not
			// read afterwards.
			procedures = conn.getForeignKeysTable(schemaPattern,
			                                         procedureNamePattern,
			                                         new Hashtable<RoutineRecord, ColumnDescriptor[]>(), true, true);
		} catch (Exception ex) {
			handleError(ex, "Cannot get procedures.", true);
			procedures = new RoutineRecord[0];
		}
		return procedures;
	}

	@Override
	public ColumnDescriptor[] getProcedureColumns(String catalog,
	                                                 String schemaPattern,
	                                                 String procedureNamePattern) throws Exception {
		ColumnDescriptor[] columns;

		PgConnection2 conn = getOpenConnection();
		try {
			if (PgConnection2.isSystemSchema(schemaPattern)) {
				schemaPattern = schemaPattern.toLowerCase();
			}
			// Same helper as getFunctionColumns, with the first flag true for procedures.
			columns = conn.getColumnPrivileges(schemaPattern,
			                                             procedureNamePattern, true, true);
		} catch (Exception ex) {
			handleError(ex, "Cannot get procedures' parameters.", true);
			columns = new ColumnDescriptor[0];
		}
		return columns;
	}

	@Override
	public RoutineRecord[] getFunctions(String catalog,
	                                    String schemaPattern,
	                                    String functionNamePattern) throws Exception {
		RoutineRecord[] functions;

		PgConnection2 conn = getOpenConnection();
		try {
			if (PgConnection2.isSystemSchema(schemaPattern)) {
				schemaPattern = schemaPattern.toLowerCase();
			}
			functions = conn.getForeignKeysTable(schemaPattern,
			                                        functionNamePattern,
			                                        new Hashtable<RoutineRecord, ColumnDescriptor[]>(), false, true);
		} catch (Exception ex) {
			handleError(ex, "Cannot get functions.", true);
			functions = new RoutineRecord[0];
		}
		return functions;
	}

	@Override
	public ColumnDescriptor[] getFunctionColumns(String catalog,
	                                                String schemaPattern,
	                                                String functionNamePattern) throws Exception {
		ColumnDescriptor[] columns;

		PgConnection2 conn = getOpenConnection();
		try {
			if (PgConnection2.isSystemSchema(schemaPattern)) {
				schemaPattern = schemaPattern.toLowerCase();
			}
			columns = conn.getColumnPrivileges(schemaPattern,
			                                             functionNamePattern, false, true);
		} catch (Exception ex) {
			handleError(ex, "Cannot get functions' parameters.", true);
			columns = new ColumnDescriptor[0];
		}
		return columns;
	}

	@Override
	public void setCatalog(String catalog) throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			conn.setCatalog(catalog);
		} catch (Exception ex) {
			handleError(ex, "Cannot change catalog.", false);
		}
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
		PgConnection2 conn = getOpenConnection();
		try {
			return conn.getPrimaryKeys(schema, table);
		} catch (Exception ex) {
			handleError(ex, "Cannot get primary keys.", true);
			return new PrimaryKeyInfo[0];
		}
	}

	/**
	 * A type of 1 passes true to getIndexInfo; any other value passes false.
	 */
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int type) throws Exception {
		try {
			return connection.getIndexInfo(schema, table, type == 1);
		} catch (Exception ex) {
			handleError(ex, "Cannot get foreign keys.", true);
			return new ForeignKeyInfo[0];
		}
	}

	/**
	 * Returns null when the command is not a routine or has empty text. With savepoint support and
	 * no parse error, CALL and EXEC build from getCallText and getExecText and return that result
	 * even when it is null; SP builds from the raw text and falls through to the rewrite below
	 * when that gives null.
	 */
	private RoutineQuery buildFunctionCall(SqlQuery command, ColumnList values, QueryOptions hints_protocol) throws Exception {
		if (!command.isRoutine()) {
			return null;
		}
		String query = command.getText();
		if (StringUtils.isNullOrEmpty(query)) {
			return null;
		}
		// Prefix for the rewritten call: CALL on server major version 11 or later, otherwise
		// SELECT * FROM.
		String call = connection.getServerMajorVersion() >= 11 ? "CALL " : "SELECT * FROM ";
		QueryType type = command.getType();
		if (connection.supportsSavepoints() && command.getError() == null) {
			RoutineQuery item;

			switch (type) {
			case CALL:
				return RoutineQuery.createFromSql(connection, command.getCallText(), values, hints_protocol);
			case EXEC:
				return RoutineQuery.createFromSql(connection, command.getExecText(), values, hints_protocol);
			case SP:
				item = RoutineQuery.createFromSql(connection, query, values, hints_protocol);
				if (item != null) {
					break;
				}
			default:
				item = null;
			}
			if (item != null) {
				return item;
			}
		}
		// A CALL-type query whose trimmed text does not start with CALL is refused.
		if (type == QueryType.CALL && !query.trim().startsWith("CALL")) {
			throw ErrorFactory.createUnsupported(
				  new ErrorBuilder(ProtocolCategory.SQL, 0,
				                   "Unsupported syntax for function call. Please, use SELECT statement."));
		}
		switch (type) {
		case CALL:
		case EXEC:
		case SP:
			// EXECUTE is removed before EXEC because EXEC is its prefix; the other order would
			// leave UTE behind. String.replace is case-sensitive and replaces every match. Example
			// on version 11: EXEC myproc 1 becomes CALL followed by spaces and myproc 1.
			String sql = query
			             .replace("EXECUTE", " ")
			             .replace("EXEC", " ")
			             .replace("CALL", " ");
			return new RawRoutineQuery(connection, call + sql);
		}
		// Any other routine type is refused with the same message.
		throw ErrorFactory.createUnsupported(
			  new ErrorBuilder(ProtocolCategory.SQL, 0,
			                   "Unsupported syntax for function call. Please, use SELECT statement."));
	}

	/*
	 * Query processing handlers.
	 */

	@Override
	public DatabaseConnection2 createStatement(ConnectionContext context) throws Exception {
		// Needs no open session; the statement carries only the configuration and the context.
		return new RequestStatement(properties, context);
	}

	/**
	 * After the read-only check, a routine call whose usesMeta is false returns null and nothing
	 * is cached. Otherwise the text comes from prepareQuery with parameterization, and the handler
	 * is set on the statement and stored in parseCache under the query, where executePrepared and
	 * addBatchEntry find it. Returns a ColumnsCache over the statement.
	 */
	@Override
	public ResultMetadata prepareStatement(DatabaseConnection2 statement) throws Exception {
		ResultMetadata result;

		PgConnection2 conn = getOpenConnection();
		try {
			RequestStatement holdHandle = (RequestStatement)statement;
			SqlQuery sqlCommand = holdHandle.getContext().getQuery();
			conn.checkReadOnly(sqlCommand);
			RoutineQuery call = buildFunctionCall(sqlCommand, null, null);
			if (call != null) {
				if (!call.usesMeta()) {
					return null;
				}
			}
			SqlQuery command = call == null ? sqlCommand : call.getMetadata();
			String commandText = prepareQuery(sqlCommand, command, true);
			// Fetch-only when the command actually prepared, which for a routine is its metadata
			// query, is a SELECT.
			boolean is_fetch_only = command.getType() == QueryType.SELECT;
			PreparedCursorStatement cachedStmt = new PreparedCursorStatement(commandText,
			                                                        is_fetch_only,
			                                                        conn,
			                                                        newStatementContext(statement));
			holdHandle.setHandler(cachedStmt);
			parseCache.put(sqlCommand, cachedStmt);
			result = new ColumnsCache(holdHandle, this);
		} catch (Exception ex) {
			handleError(ex, "Cannot prepare query.", false);
			result = null;
		}
		return result;
	}

	/**
	 * Results come from one of five places: a routine call's fetchRows, a schema-only or
	 * describe-only handler from ComponentRegistry, a bound prepared handler, executeFromFile for
	 * COPYFROM, or runQuery. values must not be null. Any failure is wrapped as a DATA_SOURCE
	 * error.
	 */
	@Override
	public Connection2 executePrepared(DatabaseConnection2 statement, ColumnList values, int mode) throws Exception {
		Connection2 result;

		PgConnection2 conn = getOpenConnection();
		try {
			RequestStatement holdHandle = (RequestStatement)statement;
			ConnectionContext context = holdHandle.getContext();
			SqlQuery sqlCommand = context.getQuery();
			conn.checkReadOnly(sqlCommand);
			PreparedCursorStatement cachedStmt = holdHandle.nextId();
			// Without a handler on the statement, one is needed when there are values, or in mode
			// 2 when the query root has children; parseCache is tried first, then prepareStatement
			// followed by another nextId.
			if (cachedStmt == null &&
			    (values.size() > 0 ||
			     (mode == 2 &&
			      hasOutputParams(sqlCommand)))) {
				if (parseCache.has(sqlCommand)) {
					cachedStmt = (PreparedCursorStatement)parseCache.get(sqlCommand);
				}
				if (cachedStmt == null) {
					prepareStatement(holdHandle);
					cachedStmt = holdHandle.nextId();
				}
			}
			String commandText;
			SqlQuery command;
			boolean has_result;
			List infos = null;
			// Unprepared path; routine hints come from the context property DataMetadata when
			// properties exist.
			if (cachedStmt == null) {
				QueryOptions hints_protocol = null;
				if (context.getProperties() != null) {
					hints_protocol = (QueryOptions)context.getProperties().get(
						  "DataMetadata");
				}
				RoutineQuery call = buildFunctionCall(sqlCommand, values, hints_protocol);
				if (call != null) {
					// A routine that already has rows returns them at once, skipping parameter
					// filtering and beginIfNeeded.
					if (call.getHasRows()) {
						result = call.fetchRows(newStatementContext(statement), mode);
						return result;
					}
					// With column infos, the caller's values are replaced by an empty list, and
					// the infos are later set on the runQuery result.
					if (call.hasColumnInfos()) {
						values = new ColumnList();
					}
					infos = call.getColumnInfos();
					command = call.getMetadata();
				} else {
					command = context.getQuery();
				}
				// A result is expected for a SELECT or when the mode requires one.
				has_result = command.getType() == QueryType.SELECT ||
				                    ModeFlags.requiresResult(mode);
				commandText = command.getText();
				// The text is rewritten through prepareQuery, unparameterized, only when the query
				// parsed, pass-through is off, and there is no call or the call has parameter
				// metadata.
				if (sqlCommand.getError() == null &&
				    !connection.isQueryPassthrough() &&
				    (call == null || call.hasParamMeta())) {
					commandText = prepareQuery(sqlCommand, command, false);
				}
			} else {
				// For a prepared handler, pending rows or the mode decide whether a result is
				// expected.
				has_result = cachedStmt.hasPendingRows() ||
				                  ModeFlags.requiresResult(mode);
				commandText = cachedStmt.getSqlText();
			}
			// is_without_output is true for every mode except 2.
			values = filterParams(values, sqlCommand, mode != 2);
			// With no result expected, mode becomes 0 before the schema-only check and execution.
			if (!has_result) {
				mode = 0;
			}
			// When no SchemaOnlyManager is registered, schema-only and describe-only modes fall
			// through to normal execution.
			if (ModeFlags.isSchemaOnly(mode) || ModeFlags.isDescribeOnly(mode)) {
				SchemaOnlyHandler listing = (SchemaOnlyHandler)ComponentRegistry.instance.get(ComponentRegistry.ComponentKey.SchemaOnlyManager);
				if (listing!= null) {
					result = listing.describe(conn, newStatementContext(statement),
					                              values, mode);
					return result;
				}
			}
			// Runs before each execution path below, but not before the describe path above.
			conn.beginIfNeeded(commandText);
			// A prepared handler takes precedence over the COPYFROM and runQuery paths and becomes
			// the result itself.
			if (cachedStmt != null) {
				cachedStmt.bind(values, mode, true);
				result = cachedStmt;
			}
			else if (sqlCommand.getType() == QueryType.COPYFROM &&
			           !ServerFeatures.loaded) {
				// COPYFROM uses executeFromFile only when ServerFeatures is not loaded; with it
				// loaded, the copy goes through runQuery.
				result = conn.executeFromFile(newStatementContext(statement));
			} else {
				result = conn.runQuery(conn, newStatementContext(statement), commandText, values, mode, true);
				((AbstractStatement2)result).setColumnsAndValues(
					  infos, null);
			}
		} catch (Exception ex) {
			handleError(ex, "Cannot execute query.", false);
			result = null;
		}
		return result;
	}

	/*
	 * Connection lifecycle.
	 */

	protected boolean isOpen() {
		// Open only means a session object is attached; nothing is checked on the server.
		synchronized (lock) {
			return connection != null;
		}
	}

	/**
	 * Installs a session created elsewhere, without calling reset, and refuses when one is already
	 * attached.
	 */
	protected void attachConnection(PgConnection2 db) throws Exception {
		synchronized (lock) {
			if (connection != null) {
				throw ErrorFactory.create(
					  new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 0,
					                   "The connection is already open."));
			}
			connection = db;
		}
	}

	/**
	 * Tests the attached session when there is one, otherwise a temporary one created with
	 * STATE_BUSY and reset. The test query, run in TestConnection mode, must report success or a
	 * DATA_SOURCE error with code 65538 is thrown; on success a message built from a value of the
	 * result is logged.
	 */
	protected void runConnectionTest() throws Exception {
		PgConnection2 conn = null;
		if (connection != null) {
			conn = connection;
		}
		try {
			if (conn == null) {
				conn = createConnection(properties, PgConnection2.STATE_BUSY);
				conn.reset();
			}
			Connection2 parseResult = conn.executeQueryWithMode(conn.getTestConnectionQuery(),
			                                                        QueryMode.TestConnection);
			if (!parseResult.isSuccess()) {
				throw ErrorFactory.create(
					  new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 65538,
					                   "Test connection failed."));
			}
			String info = String.valueOf(parseResult.getValue(0, 12));
			conn.logMessage(1, LogCategory.INFO, "'{0}'",
			                         !StringUtils.isNullOrEmpty(info) ? info + ": Connection tested successfully." : "Test connection failed.");
		} finally {
			// Closes only the temporary session; an attached one stays open because the field is
			// not null.
			if (conn != null && connection == null) {
				conn.closeConnection(true);
			}
		}
	}

	@Override
	public void testConnection() throws Exception {
		runConnectionTest();
	}

	/**
	 * Runs under lock, so two callers cannot both create a session. With a session already open,
	 * the testmode_ignoreopenedconnection property turns the error into a return that keeps the
	 * existing one. The field is set only after reset succeeds, so a failed reset leaves the
	 * connection closed.
	 */
	protected void openConnection() throws Exception {
		synchronized (lock) {
			if (connection != null) {
				if (properties.getProperty("testmode_ignoreopenedconnection") == null) {
					throw ErrorFactory.create(
						  new ErrorBuilder(ProtocolCategory.DATA_SOURCE, 0,
						                   "The connection is already open."));
				}
				return;
			}
			PgConnection2 conn = createConnection(properties, PgConnection2.STATE_UNKNOWN);
			conn.reset();
			connection = conn;
		}
	}

	@Override
	public void connect() throws Exception {
		// Rethrows any failure unchanged, so connect behaves exactly like openConnection.
		try {
			openConnection();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/*
	 * Connection shutdown handlers.
	 */

	@Override
	public void closeConnection() throws Exception {
		// Errors from closing are ignored and the field is always cleared, so a call while already
		// closed does nothing.
		synchronized (lock) {
			PgConnection2 db = connection;
			try {
				if (db != null) {
					db.closeConnection(true);
				}
			} catch (Exception exception) {}
			finally {
				connection = null;
			}
		}
	}

	@Override
	public void resetConnection() throws Exception {
		doReset((String)null);
	}

	/**
	 * Releases every batch, asks the session to cancel using url, which is null from
	 * resetConnection, and empties both caches, so later statements are prepared again. A failure
	 * in any step is wrapped as a DATA_SOURCE error.
	 */
	private void doReset(String url) throws Exception {
		synchronized (lock) {
			try {
				if (batches != null) {
					for (BulkOperation batch : batches) {
						batch.release();
					}
				}
				if (connection != null) {
					connection.cancelQuery(url);
				}
				parseCache.clear();
				bindCache.clear();
			} catch (Exception ex) {
				handleError(ex, "Unsuccessful reset connection.", false);
			}
		}
	}

	@Override
	public IConnection3 getDelegate() throws Exception {
		return null;
	}

	/**
	 * Passes the statement's URL for cancellation but otherwise performs the same full reset,
	 * clearing cached entries of every statement.
	 */
	@Override
	public void resetStatement(DatabaseConnection2 statement) throws Exception {
		doReset(statement.getUrl());
	}

	/**
	 * With null values, addBatchEntry neither prepares nor binds.
	 */
	@Override
	public void addToBatch(DatabaseConnection2 statement, SqlQuery sqlCommand) throws Exception {
		addBatchEntry(statement, sqlCommand, null);
	}

	/**
	 * Adds one INSERT, UPDATE or DELETE row to a BulkOperation and counts it; any other command
	 * type returns without adding or counting. A parse error is thrown first, and the read-only
	 * check goes through the connection field, so a session must be attached.
	 */
	@Override
	public void addBatchEntry(DatabaseConnection2 statement, SqlQuery sqlCommand, ColumnList values) throws Exception {
		if (sqlCommand.getError() != null) {
			throw sqlCommand.getError();
		}
		connection.checkReadOnly(sqlCommand);
		if (batches == null) {
			batches = new ArrayList<BulkOperation>();
		}
		BulkOperation cachedStmt = null;
		// The first accepting batch that is not a CursorFactory ends the search, while accepting
		// CursorFactory batches are kept but overwritten by later matches. Example: with
		// CursorFactory A and plain B both accepting, B is chosen.
		for (BulkOperation current : batches) {
			if (current.accepts(sqlCommand)) {
				cachedStmt = current;
				if (!(cachedStmt instanceof CursorFactory)) {
					break;
				}
			}
		}
		QueryType commandType = sqlCommand.getType();
		// A non-INSERT row with values and no binder yet is prepared on a new statement, so
		// prepareStatement fills bindCache and parseCache for this query.
		if (!bindCache.contains(sqlCommand) &&
		     values != null &&
		     values.size() > 0 &&
		     commandType != QueryType.INSERT) {
			prepareStatement(createStatement(
				            new ConnectionContext(sqlCommand, 1)));
		}
		// The binder checks the values and then replaces them with its bound list.
		if (bindCache.contains(sqlCommand)) {
			ParameterBinder parameters = bindCache.get(sqlCommand);
			parameters.checkBindings(values, true);
			values = parameters.bindParameters(values, true);
		}
		PreparedCursorStatement cachedStmt_parseResult = null;
		if (parseCache.has(sqlCommand)) {
			cachedStmt_parseResult = (PreparedCursorStatement)parseCache.get(sqlCommand);
		}
		ColumnDefault fields;
		switch (commandType) {
		case INSERT:
			// useSetOps is true only when ServerFeatures is not loaded and a value is an
			// InputStream; then an accepting CursorFactory batch is not reused and a new handler
			// is created with that flag.
			boolean useSetOps = !ServerFeatures.loaded && values != null && hasStreamParams(values);
			if (cachedStmt == null || (cachedStmt instanceof CursorFactory && useSetOps)) {
				cachedStmt = connection.createStatementHandler(
					  newStatementContext(statement), useSetOps);
				batches.add(cachedStmt);
			}
			fields = sqlCommand.getInsertDefaults();
			break;
		case UPDATE:
			if (cachedStmt == null) {
				// UPDATE and DELETE batches receive the prepared handler from parseCache, or null
				// when none was prepared.
				cachedStmt = new UpdateOperation(newStatementContext(statement),
				                                        cachedStmt_parseResult);
				batches.add(cachedStmt);
			}
			fields = sqlCommand.getUpdateDefaults();
			break;
		case DELETE:
			if (cachedStmt == null) {
				cachedStmt = BulkOperationFactory.create(
					  newStatementContext(statement),
					  cachedStmt_parseResult);
				batches.add(cachedStmt);
			}
			fields = sqlCommand.getDeleteDefaults();
			break;
		default:
			return;
		}
		// Each added row raises batchCount by exactly one.
		cachedStmt.add(fields, values);
		++batchCount;
	}

	/**
	 * With ServerFeatures not loaded, true when any value is an InputStream; with it loaded, or
	 * with null values, always false.
	 */
	private boolean hasStreamParams(ColumnList values) {
		if (!ServerFeatures.loaded && values != null) {
			for (ColumnEntry param : values) {
				if (param.getValue() instanceof InputStream) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Drops all batches, both caches and the row count, so the next statements are prepared again.
	 */
	@Override
	public void clearBatch() throws Exception {
		if (batches != null) {
			batches.clear();
		}
		bindCache.clear();
		parseCache.clear();
		batchCount = 0;
	}

	/**
	 * Returns an empty array if no batch was ever created. After beginIfNeeded(null), batches run
	 * in creation order and each one's per-row counts are copied at a running offset. Example:
	 * batches of 2 and 3 rows fill result[0..1], then result[2..4]. The array has batchCount
	 * slots, so all batches' rows must add up to at most batchCount; a failing batch propagates
	 * unwrapped.
	 */
	@Override
	public int[] executeBatch() throws Exception {
		PgConnection2 conn = getOpenConnection();
		if (batches == null)
		{
			return new int[0];
		}
		conn.beginIfNeeded(null);
		int index = 0;
		int[] result = new int[batchCount];
		for (int i = 0; i < batches.size(); i++) {
			BulkOperation batch = batches.get(i);
			batch.execute(conn);
			int batch_rows = batch.getRowCount();
			for (int j = 0; j < batch_rows; j++) {
				result[index + j] = batch.getWrittenRowCount(j);
			}
			index += batch_rows;
		}
		return result;
	}

	/**
	 * Maps a flat row index to a batch by subtracting each batch's row count. Example: with
	 * batches of 2 and 3 rows, index 3 leaves remainder 1 in the second batch. An index outside 0
	 * to batchCount-1 gives 0.
	 */
	@Override
	public int getBatchUpdateCount(int index) {
		if (batches == null) {
			return 0;
		}
		if (index > -1 && index < batchCount) {
			int remainder = index;
			for (int i = 0; i < batches.size(); i++) {
				BulkOperation batch = batches.get(i);
				if (remainder < batch.getRowCount()) {
					return batch.getWrittenRowCount(remainder);
				}
				remainder -= batch.getRowCount();
			}
		}
		return 0;
	}

	/**
	 * Same index mapping as getBatchUpdateCount; null when the index is out of range or runs past
	 * the last batch.
	 */
	@Override
	public Exception getBatchError(int index) {
		if (batches != null && index > -1 && index < batchCount) {
			int remainder = index;
			for (int i = 0; i < batches.size(); i++) {
				if (remainder < batches.get(i).getRowCount()) {
					return batches.get(i).getErrorAt(remainder);
				}
				remainder -= batches.get(i).getRowCount();
			}
		}
		return null;
	}

	@Override
	public int getBatchSize() {
		return batchCount;
	}

	/**
	 * Passes this connection to the new session; lock here is the state value, not the lock field.
	 */
	protected PgConnection2 newConnection(ConfigSource file, int lock) throws Exception {
		return new PgConnection2(file, lock, this);
	}

	/**
	 * Goes through newConnection, so a subclass overriding it changes the sessions that
	 * openConnection and runConnectionTest create.
	 */
	@Override
	public PgConnection2 createConnection(ConfigSource file, int lock) throws Exception {
		return newConnection(properties, lock);
	}
}
