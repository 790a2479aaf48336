/*
 * Runs SQL statements for a data source by wrapping a DataAccess in a SourceAccess, and decides
 * for each statement whether to push it to the source whole, split it into local executors, or
 * send it through metadata handling. The public executeQuery entry tags plain queries with a
 * per-thread tracer key. SELECTs then go to executeInputQuery, which retries through
 * executeWithReexecution when a QueryModificationException asks for a rewritten plan, and on to
 * executeDecomposed, which first asks the source how much of the query it can process. UPDATEs the
 * source cannot complete alone go to executeUpdate, which selects the new values and keys and then
 * pushes one UPDATE per row. The constructor must set the source and options before it registers
 * rules and derives the page size, and one state store is shared by every executor the model
 * builds. Catalog and transaction calls forward to the wrapped access, and the do* variants first
 * check that it is overridden.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ExecModel implements ExecutionSource
{

	/**
	 * Returns the name of the current thread.
	 * 
	 * @return current thread name
	 */
	static public String getCurrentThreadName()
	{
		// executeQuery stores this name in a plain query's metadata under
		// TracerIdStatementStateStoreKey, and getTracer later uses that stored name as its lookup
		// key into the tracers table.
		return Thread.currentThread().getName();
	}
	
    /**
     * Every source call goes through this wrapper: execution, statement creation, transactions and
     * catalog metadata. The constructor builds it from the source and the DataAccess it is given.
     */
    private SourceAccess executor; // Access to the wrapped data source
	private ConfigSource source; // Configuration source of the connection
	/**
	 * When non-null, resolveDataAccess returns this instead of the source's own data access, so
	 * every factory from createDataAccess is built on it.
	 */
	private DataAccess dataAccessOverride; // Allows to override data access object created by source
	/**
	 * One instance per model, handed to every set-operation and pushdown executor that createNode
	 * builds. executeDecomposed resets it before each run, and runStatement flushes it when native
	 * execution is unavailable.
	 */
	private TransactionState stateStore = new TransactionState(); // State store for query execution
	/**
	 * applyPageSize writes the computed page size into this object during construction.
	 */
	private ExecOptions options; // Query execution options
	private static int instanceCounter; // Counter to get unique instance ids
	/**
	 * Taken from the static counter in the field initializer, so models get 0, 1, 2 and so on in
	 * creation order; trace entries show it as "instance #N".
	 */
	private int instanceId = instanceCounter++; // Instance id for debugging
	public static boolean traceEnabled = false;
	public static int depth = 0;
	/**
	 * Keyed by the thread-name trace key. getTracer falls back to TracerFactory.get() when a key
	 * is absent from this table.
	 */
	private static Hashtable<String, ExecTracer> tracers = new Hashtable<String, ExecTracer>(); 
	public static boolean verbose = false;
	public static boolean strictMode = false;

	/**
	 * Creates execution model with default execution options.
	 * 
	 * @param connection connection object
	 * @param dataAccess Provides access to external data source
	 */
	public ExecModel(DatabaseConnection connection, DataAccess dataAccess)
	{
		// Delegates to the three-argument constructor with the object returned by
		// ExecOptions.DEFAULT.copy(); applyPageSize then writes the page size into that object.
		this(connection, dataAccess, ExecOptions.DEFAULT.copy());
	}

	/**
	 * Creates execution model with default execution options.
	 * 
	 * @param connection connection object 
	 * @param dataAccess Provides access to external data source
	 * @param dataAccessOverride replacement data access object used instead of the one created by source
	 */
	public ExecModel(DatabaseConnection connection, DataAccess dataAccess, DataAccess dataAccessOverride)
	{
		this(connection, dataAccess, ExecOptions.DEFAULT.copy());
		// Assigned only after the delegated constructor returns, so it is still null while rules
		// are registered and the page size is derived. Only resolveDataAccess reads it, and that
		// happens later.
		this.dataAccessOverride = dataAccessOverride;
	}

	/**
	 * Creates execution model with provided execution options.
	 * 
	 * @param connection connection object
	 * @param dataAccess Provides access to external data source
	 * @param options Execution options
	 */
	public ExecModel(DatabaseConnection connection, DataAccess dataAccess, ExecOptions options)
	{
		// The connection must also be a ConfigSource, or the cast fails. The source is set first
		// because registerRules and applyPageSize both read it.
		this.source = (ConfigSource)connection;
	
		Preconditions.check(dataAccess != null, "You should pass data source instance to ExecModel c-tor");
		// Rejects the model itself as its own data access. The message tells subclasses to
		// override ExecModel methods instead.
		Preconditions.check(dataAccess != this, "When class is inherited, you cannot use 'this' instance as argument value in c-tor. You should override ExecModel methods instead.");
		
		this.executor = new SourceAccess(this.source, dataAccess);
	
		registerRules();
		
		// Options must be assigned before applyPageSize runs, because that method writes the page
		// size into them through this field.
		this.options = options;
		
		applyPageSize();	
	}

	/**
	 * Getter Property
	 * 
	 * @return Configuration source
	 */
	@Override
	public ConfigSource getSource()
	{
		return this.source;
	}

	/**
	 * Evaluates query.
	 */
	@Override
	public ConnectionContext2 evaluateQuery(DatabaseConnection2 query)
			throws Exception
	{
		// Uses the wrapped data access as the evaluator when it implements QueryRunner, and the
		// source's runner otherwise.
		QueryRunner evaluator = executor.getDataAccess() instanceof QueryRunner? (QueryRunner)executor.getDataAccess(): getSource().getRunner();

		long startTime = System.currentTimeMillis();

		// A query whose context holds a parsed statement is evaluated through its context; any
		// other query is evaluated through the connection object itself.
		ConnectionContext2 result = query.getContext().getQuery().getStatement() != null ? evaluator.evaluate(query.getContext()): evaluator.evaluate(query);
		
		// The elapsed wall-clock milliseconds go to the query's tracer at INFO level.
		getTracer(query).trace(String.format("Query has been evaluated in %d msec", (System.currentTimeMillis() - startTime)), LogLevel.INFO);
		return result;
	}

	/**
	 * Getter Property
	 * 
	 * @return Execution options
	 */
	@Override
	public ExecOptions getOptions()
	{
		return this.options;
	}

	@Override
	public ExecutorFactory createDataAccess()
	{
		// Builds a new ExecutorFactory on every call. When an override was given, the factory uses
		// it, so the override replaces the source's own access for every pushed query, update and
		// nested execution.
		return new ExecutorFactory(getSource(), resolveDataAccess());
	}

	private DataAccess resolveDataAccess()
	{
		if (dataAccessOverride != null)
			return dataAccessOverride;

		return getSource().getDataAccess();
	}

	@Override
	public ExecutableQuery createQueryNode(DatabaseConnection2 statement,
			SqlQuery sqlQuery, ColumnList paramList, NodeOptions options)
	{

		// The task gets a fresh ConnectionContext that pairs the new SQL with the original
		// statement's parameters. Generated queries (per-row updates, SET sub-queries, IN filters)
		// therefore keep the caller's bind values.
		ExecTask result = new ExecTask(statement, new ConnectionContext(
				sqlQuery, statement.getContext().getParams()), paramList, options, this.options);

		// Only statements that are not already ExecutableQuery instances are attached to the query
		// root for merging. The merge is skipped when the options disable it or the
		// DisableMergeOptimization setting is true.
		if (!(statement instanceof ExecutableQuery))
		{
			if (!this.options.isMergeDisabled() && !source.getBoolean("DisableMergeOptimization", false))
				sqlQuery.getRoot().attach(result, this);
		}

		return result;
	}

	@Override
	public QueryResultSet executeTree(ColumnDefault node, QueryParams parameters, TableName name, JoinType joinType) throws Exception
	{
		// When the wrapped access is itself an ExecutionSource and the node is not a set
		// operation, the whole tree is handed to it. Set operations, and sources that are not
		// ExecutionSource, get local executors from createNode.
		return delegatesToSource(node) ? ((ExecutionSource)executor.getDataAccess()).executeTree(node, parameters, name, joinType) : createNode(node, parameters, name, joinType);
	}

	public boolean isPlainQuery(DatabaseConnection2 statement)
	{
		// Statements built by createQueryNode are ExecutableQuery instances, so a statement that
		// is not one counts as a plain, outer query. executeQuery and executeInputQuery use this
		// test to decide push-down handling.
		return !(statement instanceof ExecutableQuery);
	}

	public String instanceLabel(int id)
	{
		return "instance #" + Integer.toString(id);
	}

	/**
	 * Logs query being executed if log is present.
	 * 
	 * @param query query being prepared for execution
	 */
	@Override
	public void logQuery(DatabaseConnection2 query)
	{
		// Nothing is logged when the source has no logger. Otherwise the entry is written at level
		// 3, tagged with the _userconnection setting and the query URL.
		ConfigSource cfg = getSource();
		Logger2 logger = cfg.getLogger();

		if (logger != null)
		{

			String queryText = query.getContext().getQuery().getText();

			// When the query has no text, the root node's string form is logged instead.
			if (queryText == null)
				queryText = query.getContext().getQuery().getNode().toString();

			String connectionName = cfg.getString("_userconnection");

			String log = Messages.format("Executing query: [{0}]", new Object[] { queryText });
			logger.log(3, LogCategory.EXECUTION.getTag(connectionName).withUrl(query.getUrl()), log);
		}
	}

	/**
	 * Returns null unless the query has a context, a query, a root and a complete table name. It
	 * then climbs from the query through each ExecutableQuery parent and returns a shared result
	 * set for the first level that holds a binding for that table.
	 */
	static SharedResultSet findSharedResultSet(DatabaseConnection2 query,
			ExecTracer tracer) throws Exception
	{

		DatabaseConnection2 statement = query;

		if (query.getContext() == null || query.getContext().getQuery() == null
				|| query.getContext().getQuery().getRoot() == null
				|| query.getContext().getQuery().getRoot().getTableName() == null)
			return null;

		TableName dataSourceName = query.getContext().getQuery().getRoot()
				.getTableName();

		if (!dataSourceName.isComplete())
			return null;

		String resolvedName = dataSourceName.getTable();
		String alias = dataSourceName.getAlias();

		// Walk up the chain of executable queries looking for a shared binding
		while (statement instanceof ExecutableQuery)
		{
			// Bindings are looked up by the table part only. The alias is carried into the result
			// set and the trace, so every alias of the same table finds the same binding.
			ResultBinding bindings = ((ExecutableQuery) statement)
					.findBinding(resolvedName);

			if (bindings != null)
			{
				SharedResultSet rs = new SharedResultSet(
						(ExecutableQuery) statement, resolvedName, alias,
						bindings);
				// The trace says whether the binding was already consumed by another alias or is
				// being created for this one.
				tracer.trace("Shared result set for data source name: "
						+ resolvedName + "; "
						+ (rs.isConsumed() ? "consumed by alias: "
								: "instantiated for alias: ") + alias,
						LogLevel.COMMENTS);

				return rs;
			}

			// The loop ends when the parent is not an ExecutableQuery, which includes a null
			// parent, and the method then returns null.
			statement = ((ExecutableQuery) statement).getParent();
		}
		return null;
	}

	private void applyPageSize() throws RuntimeException
	{
		int pageSize = -1;

		boolean required = true;

		// Chooses where the page size comes from. "Fixed" uses the FixedPageSize setting,
		// "ConnectionString" uses the PageSize connection property, and anything else, including
		// the default "Other", uses the SQLEngineCacheSize property.
		String pageSizeValueSource = source.getString(
				ConfigKey.PageSizeValueSource, "Other");

		if (StringHelper.isSame(pageSizeValueSource, "Fixed"))
			pageSize = 5 * source.getInt(ConfigKey.FixedPageSize, -1);
		else
		{
			if (StringHelper.isSame(pageSizeValueSource, "ConnectionString"))
			{
				pageSize = -1;

				// A missing or unparsable PageSize is logged at level 2 and leaves pageSize at -1.
				// Nothing is logged when the source has no logger.
				String value = source.getString("PageSize");

				if (value != null)
				{
					try
					{
						pageSize = new Integer(value);
					}
					catch (Exception x)
					{
						Logger2 logger = source.getLogger();

						if (logger != null)
							LoggerUtils.log(
									2,
									"Wrong connection property 'PageSize' value: "
											+ value
											+ "[" + x.getMessage() + "]",
									logger);
					}
				}
				else
				{
					Logger2 logger = source.getLogger();

					if (logger != null)
						LoggerUtils.log(2,
								"Connection property 'PageSize' is not initialized",
								logger);
				}

				// The value is scaled even after a failure, so -1 becomes -5 and the required
				// check throws. A PageSize of "40" becomes 200.
				pageSize = 5 * pageSize;
			}
			else
			{
				// The cache-size path is optional. Its value is used unscaled, and a missing or
				// bad value leaves -1 in the options without an error.
				required = false;

				pageSize = -1;

				String value = source.getString("SQLEngineCacheSize");
				if (value != null)
				{
					try
					{
						pageSize = new Integer(value);
					}
					catch (Exception x)
					{
						Logger2 log = source.getLogger();

						if (log != null)
							LoggerUtils
									.log(2,
											"Wrong connection property 'SQLEngineCacheSize' (default value will be used): "
													+ value
													+ "[" + x.getMessage()
													+ "]", log);
					}
				}

			}
		}

		// Only the Fixed and ConnectionString paths reject a result of zero or below.
		if (pageSize <= 0 && required)
			throw new RuntimeException ("Page size is either wrong or not assigned.");
			
		options.setPageSize(pageSize);
	}

	private QueryResultSet createNode(ColumnDefault node, QueryParams params, TableName name, JoinType joinType) throws Exception
	{
		// Distinct execution applies only to an unjoined node (JoinType.NONE) that is a Node
		// marked distinct.
		boolean distinct = joinType == JoinType.NONE && (node instanceof Node)
				&& ((Node) node).isDistinct();

		if (node instanceof SetOperation)
		{
			SetOperation operation = (SetOperation) node;
			// Any set-operation kind other than EXCEPT and INTERSECT falls through to the union
			// executor.
			switch (operation.getKind())
			{
			case EXCEPT:
				return new ExceptExecutor(executor, this, operation, joinType,
						stateStore, distinct, params);
			case INTERSECT:
				return new IntersectExecutor(executor, this, operation,
						joinType, stateStore, distinct, params);
			default:
				return new UnionExecutor(executor, this, operation, joinType,
						stateStore, distinct, params);
			}
		}

		// A non-set node reads the named table through a pushdown access. Every executor built
		// here shares the wrapped access, this model and the one state store.
		return new PushdownAccess(executor, this, name, joinType,
				stateStore, distinct, params);
	}

	public static ExecTracer getTracer(DatabaseConnection2 query)
	{
		// A null query gets the factory default tracer. Otherwise the trace key in the query's
		// metadata selects a registered tracer, and a missing or unregistered key also yields the
		// default.
		if (query == null)
			return TracerFactory.get();
		String traceKey = (String)query.getMetadata().getProperties().get("TracerIdStatementStateStoreKey");
				
		return traceKey != null && tracers.containsKey(traceKey) ? tracers.get(traceKey) : TracerFactory.get();
	}

	private Connection2 executeWithTracing(final ExecutableQuery query, final int limit, final ExecEvaluationContext evaluationContext, final String reason) throws Exception
	{
		// TraceRunner runs the body under the query's tracer, and the body returns the collector
		// after collect, so the collector is the cursor handed back. The reason gains a
		// distinct-projection prefix only when the context, query and root are all present and the
		// root is distinct.
		final SharedResultCollector collector = new SharedResultCollector(this);
		final ExecTracer tracer = getTracer(query);
		return TraceRunner.run(
				tracer,
				collector,
				() -> {
					tracer.traceQuery(query, (query.getContext() != null && query.getContext().getQuery() != null && query.getContext().getQuery().getRoot() != null && query.getContext().getQuery().getRoot().isDistinct()) ? " ++ distinct projection ++ " + reason : reason);
					collector.collect(query, limit, evaluationContext);
					return collector;
				});
	}

	private Connection2 pushUpdate(DatabaseConnection2 query, ColumnList columns, int limit) throws Exception
	{
		// Logs and traces the statement, then sends it unchanged, with the given arguments, to a
		// fresh data-access factory. executeUpdate uses this for every UPDATE it generates.
		ExecTracer tracer = getTracer(query);

		return TraceRunner.run(
				tracer,
				() -> {
					logQuery(query);
					tracer.traceQuery(query,
												"UPDATE pushed to the top data access.");

					return createDataAccess().executeQuery(query, columns, limit);
				});
	}

	private Connection2 executeUpdate(DatabaseConnection2 statement, UpdateStatement update, ColumnList columns, int limit) throws Exception
	{
		TableName table = update.getTableName();
	    ColumnDefinitions filter = update.getWhere();
		ColumnDefinitions setColumns = update.getColumns();
		ColumnDefinitions nodes = new ColumnDefinitions();
		// clause[i] holds the SET sub-query for assignment i and is null otherwise. nodes holds
		// the value at the same index, with null for sub-queries until resolveSetClauses fills
		// them in, so both stay aligned with setColumns.
		UpdateNode[] clause = new UpdateNode[setColumns.size()];
		
		// Classify SET values: plain nodes, literals and sub-queries to be resolved later
		for (int i = 0; i < setColumns.size(); i++)
		{
			ColumnNode setNode = (ColumnNode) setColumns.get(i);
			Expression setItem = setNode.getExpression();
			
			// Each assignment must be a column reference, a literal, or a derived sub-query node
			// that is an UpdateNode but not a RestrictedUpdate. Anything else raises error 393220.
			if(setItem instanceof ColumnNode)
			{
				clause[i] = null;
				nodes.add((ColumnNode)setNode.getExpression());
			}	
			else if(setItem instanceof TypedLiteral)
				nodes.add(new WrappedValue((TypedLiteral)setItem));
			else if(setItem instanceof DerivedExpression && 
								((DerivedExpression)setItem).getNode() instanceof UpdateNode && !(((DerivedExpression)setItem).getNode() instanceof RestrictedUpdate))
			{
				clause[i] =  (UpdateNode)((DerivedExpression)setItem).getNode();
				nodes.add(null);
			}	
			else 
				throw ErrorFactory.create(new ErrorMessage(393220, "Expression cannot be assigned in UPDATE statement"));
		}
		
		// Resolve sub-queries in SET clauses
		nodes = resolveSetClauses(nodes, clause, columns);
		
		// With key columns, the update runs in two steps. A query selects the new values followed
		// by the key columns, and then one UPDATE is pushed for each returned row with those
		// values bound.
		if (filter != null && filter.size() !=0)
		{
			nodes.add(new NullLiteral(table));
			
			// Create internal update node
			UpdateNode updateNode = new UpdateNode(update.getRoot());
			updateNode.setColumns(nodes);
			updateNode.setFilter(update.getFilter());
			updateNode.setKeys(filter);
			updateNode.setLimit(update.getLimit());
			
			// Create SQL query
			SqlQuery sqlQuery = new SqlQuery(updateNode);
			
			// Prepare sql query
			SqlQuery.prepare(sqlQuery, source, source.getSettings());
			
			// Create executable query
			ExecutableQuery exeQuery = createQueryNode(statement, sqlQuery, columns, null);		
						
			// Execute it
			Connection2 cursor = createDataAccess().executeQuery(exeQuery, columns, 0);
			
			// Start building update with parameters - UPDATE [table] SET 
			StringBuilder update_sql = new StringBuilder();
			// The header is built once and copied into every per-row statement.
			update_sql.append("UPDATE ").append(SqlWriter.getInstance().format(table)).append(" SET ");
			
			// Start building update arguments list
			ColumnList args = new ColumnList();
			
			// Columns of the result
			ColumnSpec[] colsSpec = cursor.getColumns();
			
			for(int i = 0; i < colsSpec.length; i++)
			{
				// Parameter names are the 1-based column positions, so column i binds as @(i+1).
				// For SET [a], [b] and a cursor of 4 columns, the header becomes UPDATE t SET
				// [a]=@1, [b]=@2 and args holds entries 1 to 4.
				String s = ((Integer)(i + 1)).toString(); 
				
				// Append column to update argument list
				args.add(new ColumnEntry(s, colsSpec[i].getType(), null));
				
				// For the first [setColumns.size()] columns append "[column_name]=@[column_index]"
				if(i < setColumns.size())
				{
					if (i > 0)
						update_sql.append(", ");
					update_sql.append("[").append(((ColumnNode)setColumns.get(i)).getName()).append("]");
					update_sql.append("=@").append(s);	
				}
			}		
			
			// Start update loop
			int updCount = 0;
			// Each row rebinds every argument value and then builds its WHERE clause from the
			// columns after the SET ones. With two SET columns and keys k1 = 7 and k2 = null, the
			// row adds WHERE [k1]=@3 AND [k2] IS NULL, because an equality with NULL would match
			// no row.
			while(cursor.hasNext())
			{
				// Build update string
				StringBuilder sb = new StringBuilder();
				sb.append(update_sql).append(" WHERE ");
				
				// Append remaining columns "[column_name]=@[column_index]"
				for(int i = 0; i < colsSpec.length; i++)
				{					
					// If the value is null, use "IS NULL" instead
					ColumnEntry ce = args.get(i);
					Object v = cursor.getValue(i);
					ce.setValue(v);
					
					if(i >= setColumns.size())
					{
						// The first key column sits at index setColumns.size(), so " AND " goes
						// before every key except that one.
						if (i > setColumns.size())
							sb.append(" AND ");
						sb.append("[").append(colsSpec[i].getName()).append("]");
						if (v == null)
							sb.append(" IS NULL");
						else
							sb.append("=@").append(ce.getName());
					}		
				}
				
				// Execute update string; increment update count
				SqlQuery upd_query = SqlQuery.of(sb.toString());
				ExecutableQuery upd_eq = createQueryNode(statement, upd_query, columns, null);
				// The same args list is reused for every row, with its values overwritten before
				// each push. The summed update counts become the single result.
				Connection2 upd_c = pushUpdate(upd_eq, args, limit);
				updCount += upd_c.getUpdateCount();
			}			
			return new UpdateResultCursor(updCount);
		}
		else
		{
			// Without key columns, the UPDATE is pushed as one statement. A clone gets a
			// ReferenceNode carrying the resolved value at each position where the resolved node
			// is a different object from the original assignment.
			UpdateStatement us = (UpdateStatement)update.clone();
			ColumnDefinitions syntaxNodes = us.getColumns();
			
			// Replace assignments whose values were resolved
			for(int i = 0; i < setColumns.size(); i++)
			{
				ColumnNode node = (ColumnNode)setColumns.get(i);				
			
				if(setColumns.get(i) != nodes.get(i))
				{
					ReferenceNode sn = new ReferenceNode(node.getQualifier(), node.getName(), node.getAlias(), ((ColumnNode)nodes.get(i)).getValue());
					syntaxNodes.set(i, sn);
				}	
			}
			us.setColumns(syntaxNodes);
			SqlQuery us_query = new SqlQuery(us);
			ExecutableQuery us_eq = createQueryNode(statement, us_query, columns, null);
			Connection2 rc = pushUpdate(us_eq, columns, limit);
			return rc;
		}		
	}
	
	private ColumnDefinitions<ColumnNode> resolveSetClauses(ColumnDefinitions<ColumnNode> nodes, final UpdateNode[] clause, final ColumnList columns) throws Exception
	{
		for(int i = 0; i < clause.length ; i++)
		{
			final UpdateNode n = clause[i];
			
			if(n == null)
				continue;
			
			// A SET sub-query must select exactly one column, or error 393217 is raised.
			if(n.getColumns().size() != 1)
				throw ErrorFactory.create(new ErrorMessage(393217, "Multiple values cannot be assigned in the SET clause"));			
			
			// Each sub-query runs as a new statement that createStatement builds around it, using
			// a fresh data-access factory.
			Connection2 cr = createDataAccess().executeQuery(createStatement(new ConnectionContext(new SqlQuery(n), 1)), columns, 0);		
			
			cr.setFetchSize(-1);

			// Exactly one row is required: no row raises the empty-result error, and a second row
			// raises the not-scalar error.
			if(!cr.hasNext())
				throw ErrorFactory.create(new ErrorMessage("Result of the SELECT query in the SET clause is empty."));
			
			// The value keeps the first column's reported type and replaces the null placeholder
			// at index i.
			WrappedValue v = new WrappedValue(new TypedLiteral(new TypedValue(cr.getColumns()[0].getType(), cr.getValue(0), null)));	
			
			// The sub-query must return exactly one row
			if(cr.hasNext())
				throw ErrorFactory.create(new ErrorMessage("Result of the SELECT query is not scalar value in the SET clause."));

			nodes.set(i, v);
		}	
		return nodes;
	}

	@Override
	public Connection2 executeQuery(ExecutableQuery query, int bufferSize, boolean recursive) throws Exception
	{
		ExecTracer tracer = getTracer(query);

		// A recursive call builds its own evaluation context. The source re-evaluates the query
		// unless the root is a ScopedTable without cascade, and the trace notes when that step is
		// bypassed.
		if (recursive)
		{
			ConnectionContext statement = query.getContext();
			ExecEvaluationContext evaluationContext = new ExecEvaluationContext(
					statement.getQuery(), getSource(), options, tracer);

			boolean evaluate = true;

			if (statement.getQuery().getRoot() instanceof ScopedTable)
				evaluate = ((ScopedTable) statement.getQuery().getRoot())
						.isCascade();

			if (evaluate)
			{
				ConnectionContext2 evaluation = evaluateQuery(query);

				evaluationContext.prepare(evaluation, true);
				tracer.traceContext(evaluation, evaluationContext.getInfo());	
			}		
		
			return executeWithTracing(query, bufferSize, evaluationContext,
					"Direct recursion"
							+ (evaluate ? "" : " (re-evaluation bypassed)"));
		}

		// A non-recursive call accepts only SELECT. Any other kind raises error 393220 with the
		// formatted SQL.
		if (!SelectQueryCheck.isSelectQuery(
				query.getContext()))

			throw ErrorFactory.create(new ErrorMessage(
					393220,
					"Provider doesn't support query: "
							+ 
								SqlWriter.getInstance().
								format(query.getContext().getQuery().getNode()) 
							
					));

		tracer.trace("Pushing query to the top IDataAccess recursively", LogLevel.ACTION);
		logQuery(query);

		DataAccess access = createDataAccess();
		tracer.traceNode(query);		
		// The query goes to a fresh data-access factory with its own fetch size and the buffer
		// size.
		return access.executeQuery(query, query.getFetchSize(), bufferSize);

	}

	@Override
	public void flushPending() throws Exception
	{
		executor.flushPending();
	}

	@Override
	public void stopExecution() throws Exception
	{
		executor.stopExecution();
	}

	/**
	 * Getter Property
	 */
	@Override
	public DataAccess getParentModel() throws Exception
	{
		// isTopLevel follows this link when it walks the chain of models.
		return executor.getDataAccess();
	}

	/**
	 * Executes meta query.
	 * 
	 * @param connection Parameter connection
	 * @param expectedColumns Parameter expectedColumns
	 * @param fetchSize Parameter fetchSize
	 * @param rewriter Parameter rewriter
	 * @return result, or null when the query does not target a metadata table
	 * @throws Exception
	 */	
	private Connection2 executeMetaQuery(DatabaseConnection2 connection,
			ColumnList expectedColumns, int fetchSize,
			MetadataConnection rewriter) throws Exception
	{

		SqlQuery query = connection.getContext().getQuery();

		TableName name = query.getNode().getTableName();

		// Only a root table that MetadataChecks recognises as a metadata table is rewritten
		// against the source's connection and run through the metadata connection. Any other query
		// yields null, so the caller falls back to normal execution.
		if (name != null
				&& MetadataChecks.isMetadataTable(name.getCatalog(),
						name.getSchema(), name.getTable()))
		{
			return rewriter.execute(createQueryNode(connection, QueryRewriter.rewrite(query, this.source.getConnection()), expectedColumns, null), expectedColumns, fetchSize);
		}

		return null;
	}

	/**
	 * Tries to execute meta query.
	 * 
	 * @param connection Parameter connection
	 * @param expectedColumns Parameter expectedColumns
	 * @param fetchSize Parameter fetchSize
	 * @return result
	 * @throws Exception
	 */
	@Override
	public Connection2 tryMetaExecution(DatabaseConnection2 connection,
			ColumnList expectedColumns, int fetchSize) throws Exception
	{
		// Returns null, meaning no meta handling, when the wrapped access is already a
		// MetadataConnection or the statement is bypassed. executeWithFallback treats null as "go
		// on with normal execution".
		if (this.executor.getDataAccess() instanceof MetadataConnection)
			return null;

		if (connection.isBypassed())
			return null;

		final ExecTracer tracer = getTracer(connection);

		return TraceRunner.run(
			tracer,
			() -> {
				tracer.traceQuery(connection, "Ensure meta query context.");

				DatabaseConnection source = connection.getConnection();

				// The metadata connection wraps the underlying connection of a ConfigSource, or
				// the raw connection otherwise.
				MetadataConnection m = new MetadataConnection(source instanceof ConfigSource? ((ConfigSource)source).getConnection(): source);

				ConnectionContext2 statement = m.resolve(connection);
				CompletionStatus query_status = statement.getStatus();
				tracer.trace("Look for meta-query context with meta-query evaluation", LogLevel.INFO);
				// With Complete, the metadata connection serves the query, but the result is still
				// null if the table is not a metadata table. With Partial, the mixed query is
				// decomposed after prepare with false. Any other status returns null.
				switch (query_status)
				{
				case Complete:
					return executeMetaQuery(connection, expectedColumns, fetchSize, m);
					
				case Partial:
				{
					ExecEvaluationContext evaluationContext = new ExecEvaluationContext(connection.getContext().getQuery(), getSource(), options, tracer);
					evaluationContext.prepare(statement, false);
					tracer.traceContext(statement, evaluationContext.getInfo());										
					return executeWithTracing(createQueryNode(connection, connection.getContext().getQuery(), expectedColumns, null), fetchSize, evaluationContext, "Execution of complex meta-data or mixed meta-data/data query.");
				}
					
				default:
					return null;
				}
			});
	}

	/**
	 * Executes a statement with optionally calling meta execution routine.
	 * 
	 * @param statement Parameter statement
	 * @param expectedColumns Parameter expectedColumns
	 * @param fetchSize Parameter fetchSize
	 * @param message Parameter message
	 * @param checkMetadata Parameter checkMetadata
	 * @return result
	 * @throws Exception
	 */
	private Connection2 executeWithFallback(
		final DatabaseConnection2 statement,
		final ColumnList expectedColumns,
		int fetchSize,
		final String message,
		final boolean checkMetadata
	)  throws Exception
	{
		final ExecTracer tracer = getTracer(statement);
		
		return TraceRunner.run(
			tracer,
			() -> {
				tracer.traceQuery(statement, message);

				// Meta execution is tried first only when checkMetadata is set. Only that path
				// also caps the source's cursor with the root's LIMIT through wrapWithLimit.
				if (checkMetadata)
				{
					Connection2 cr_meta = tryMetaExecution(statement, expectedColumns, fetchSize);
					if (cr_meta != null)
						return cr_meta;
				}
				
				Connection2 cr = executor.executeQuery(statement, expectedColumns, fetchSize);
				
				return checkMetadata? wrapWithLimit(statement, cr): cr;
			});
	}

	/**
	 * Executes a statement representing a data provider's input query.
	 * 
	 * @param connection Parameter connection
	 * @param expectedColumns Parameter expectedColumns
	 * @param nFetchSize Parameter nFetchSize
	 * @param message Parameter message
	 * @return result
	 * @throws Exception
	 */
	private Connection2 executeInputQuery(DatabaseConnection2 connection,
	final ColumnList expectedColumns, int nFetchSize, final String message) throws Exception
	{
		// A query without a root cannot run. The parse error stored on the query is rethrown when
		// present, and a generic exception otherwise.
		if (connection.getContext().getQuery().getRoot() == null)
			throw connection.getContext().getQuery().error != null ? connection.getContext().getQuery().error: new Exception("Wrong query object");
		
		// Cloned before execution because normalizeAliases and the re-execution visitors may
		// replace or change the context's query. The wrapper below needs the original shape and
		// aliases.
		SqlQuery baseQuery = ((SqlQuery)connection.getContext().getQuery().clone());
				
		final boolean push_down;
		MessageBuffer props = connection.getMetadata();
		// An explicit ExecutedFromTopOfChain flag in the metadata takes precedence over the
		// plain-query test.
		push_down = props.containsKey("ExecutedFromTopOfChain") ? (Boolean)props.get("ExecutedFromTopOfChain") : isPlainQuery(connection);
		final boolean source_resolves_aliases = this.source.getBoolean(ConfigKey.SourceResolvesAliases, false);
		// Aliases are decomposed only for a pushed-down query on the first ExecModel in the chain,
		// and only when the source does not resolve aliases itself. aliasRelations collects
		// original-to-new alias names for the wrapper.
		final boolean decompose = !source_resolves_aliases && push_down && isTopLevel();
		final Hashtable<String, String> aliasRelations = new Hashtable<String, String>();
		
		final Connection2 cr = executeWithReexecution(connection, expectedColumns, nFetchSize, message, decompose, aliasRelations);
		
		if(push_down)
		{
		
			// No-trace queries return the raw cursor without reshaping.
			if (QueryChecks.isNoTrace(baseQuery))
				return cr;

			// Wrap the result to match the shape of the original query
			if (getOptions().requiresWrapper())
			{								
				Node node = baseQuery.getRoot();
				boolean isCaseSensitive = source_resolves_aliases;
				
				if (node != null)
				{
					Hashtable<String, String> effectiveAliasRelations = null;
					ColumnDefault expression;

					// A set operation gets a projection built over the result's own columns, named
					// after the original table (or DUMMY when it has none), and columns are
					// matched case-sensitively.
					if (node instanceof SetOperation)
					{
						isCaseSensitive = true;
						ColumnDefinitions nodes = new ColumnDefinitions();

						for (ColumnSpec c : cr.getColumns())
						{
							ColumnNode n =
									StringUtils.isNullOrEmpty(c.getLabel())	? 
											new ReferenceNode(c.getName(), c.getOwner()) : 
												new ReferenceNode(TableName.of(c.getCatalog(), c.getSchema(), c.getLabel()).getCatalog(), c.getName(), c.getOwner()) ;
							n.attachDescriptor(new OwnedDescriptor(c));
							nodes.add(n);
						}

						UpdateNode newNode = new UpdateNode(null);
						newNode.setColumns(nodes);

						TableName originalTableName = node.getTableName();
						TableName table = originalTableName == null
								? TableName.of("DUMMY") : 
									(TableName)originalTableName.clone();

						newNode.setTable(table);

						expression = newNode;
					}
					else
					{
						// Other roots are either rewritten against the cursor or, after
						// decomposition, given the recorded alias map so the wrapper can map
						// columns back. An empty map is passed as null.
						if (node.requiresQueryRewrite())
							baseQuery = QueryRewriter.rewrite(baseQuery, cr);
						else if (decompose)
							effectiveAliasRelations = aliasRelations.size() > 0 ? aliasRelations : null;

						expression = baseQuery.getNode();
					}

					// The view executor reshapes the cursor to match the expression, and its
					// result is returned in place of cr.
					return new ViewExecutor(this.source, cr).run(new ResultVisitor(), expression, isCaseSensitive, effectiveAliasRelations).result();
				}
			}
		}
		
		return cr;
	}

	/**
	 * Executes the query and, when execution reports that the query has to be
	 * modified, applies the modification and executes it once more.
	 * 
	 * @param connection Parameter connection
	 * @param expectedColumns Parameter expectedColumns
	 * @param nFetchSize Parameter nFetchSize
	 * @param message Parameter message
	 * @param decompose Parameter decompose
	 * @param aliasRelations Parameter aliasRelations
	 * @return result
	 * @throws Exception
	 */
	private Connection2 executeWithReexecution(
	final DatabaseConnection2 connection,
	final ColumnList expectedColumns,
	int nFetchSize, 
	final String message,
	boolean decompose,
	Hashtable<String, String> aliasRelations
	)  throws Exception
	{
		ExecTracer tracer = getTracer(connection);
		Connection2 result = null; 
		QueryModificationException error = null;
		
		// count allows one retry. The first QueryModificationException applies a modification and
		// loops again; a second one leaves result null and ends in the internal error below.
		int count = 1;
		
		while (true)
		{
			try
			{
				String data = null;

				if (error != null)
				{
					String msg = "Re-execution with ";
					SqlQuery query = connection.getContext().getQuery();
					QueryModifier visitor;
					// The failure reason picks a visitor that rewrites the context's query in
					// place. The message passed on names the change, except for a merge join that
					// cannot be used: that case instead sets disable_merge_join in the metadata
					// and keeps the original message.
					switch (error.getReason())
					{
					case JOIN_INVERSION:
						visitor = new JoinInversion(query.getNode(), error, tracer);
						data = msg + "inverted join";
						break;

					case JOIN_SUBQUERY_FILTER_EXECUTION:
					{
						SubqueryFilter filter = (SubqueryFilter)error.getData();
						ExistsPredicate existsPredicate = filter.getPredicate();
						// The sub-query is executed immediately, and its values become an IN list
						// that replaces the EXISTS predicate.
						BetweenPredicate betweenPredicate = buildInFilter(connection, existsPredicate, expectedColumns, filter.getConverter());
						visitor = new SubqueryFilterConverter(existsPredicate, betweenPredicate);
						data = msg + "sub-query node converted to expression list";
						break;
					}

					case MERGE_JOIN_IMPOSSIBLE:
						visitor = new MergeJoinDisabler();
						connection.getMetadata().put("disable_merge_join", "Yes");
						break;

					case JOIN_TYPE_CONVERSION:
					{
						Object object = error.getData();
	
						if (object instanceof JoinNode)
							visitor = new OuterJoinPromoter((JoinNode)object);
						else
							visitor = new OuterJoinPromoter();
						data = msg + "outer joins promoted to inner joins";
						break;
					}

					default:
						visitor = null;
						break;
					}

					// An unhandled reason, or a visitor that reports no change, ends the retry
					// with an internal error.
					if (visitor == null || !visitor.apply(query))
						throw ErrorFactory.create(new ErrorMessage("Internal query modification error."));
				}

				result = executeDecomposed(connection, expectedColumns, nFetchSize, data == null ? message: data, decompose, aliasRelations);
			}
			catch (QueryModificationException e)
			{
				error = e;
				// Retries run without alias decomposition.
				decompose = false;
				
				if(count-- > 0)
					continue;
			}			
						
			if(result == null)
				throw ErrorFactory.create(new ErrorMessage("Internal query modification error."));

			return result;
		}
	}

	/**
	 * Executes the query either directly by the source or by decomposing it.
	 * 
	 * @param connection Parameter connection
	 * @param expectedColumns Parameter expectedColumns
	 * @param fetchSize Parameter fetchSize
	 * @param message Parameter message
	 * @param decompose Parameter decompose
	 * @param aliasRelations Parameter aliasRelations
	 * @return result
	 * @throws Exception
	 */
	private Connection2 executeDecomposed(
	final DatabaseConnection2 connection,
	final ColumnList expectedColumns,
	final int fetchSize,
	final String message,
	final boolean decompose,
	final Hashtable<String, String> aliasRelations
	)  throws Exception
	{
		final ExecTracer tracer = getTracer(connection);			
		return TraceRunner.run(
			tracer,
			() -> {
				tracer.traceQuery(connection, message);
	
				// Alias normalization is skipped for set operations. It must happen before the
				// query is read below, because it may swap the context's query for a normalized
				// clone.
				if (decompose && !(connection.getContext().getQuery().getRoot() instanceof SetOperation))
					normalizeAliases(connection, tracer, aliasRelations);
	
				SqlQuery statement = connection.getContext().getQuery();
				
				// Reset before each attempt, so executors from an earlier attempt leave no state
				// behind.
				getStateStore().reset();
	
				ExecEvaluationContext evaluationContext = new ExecEvaluationContext(statement, getSource(), options, tracer);
				ExecutableQuery query;
	
				// The source is asked to evaluate the query only when the executor is overridden
				// and the query is not a derived ExecutableQuery. Other queries go straight to
				// collector-based execution.
				if (!(connection instanceof ExecutableQuery && ((ExecutableQuery)connection).isDerived()) && executor.isOverridden())
				{	
					ConnectionContext2 info = evaluateQuery(connection);
					CompletionStatus state = info.getStatus();
	
					switch (state)
					{
					case Complete:
					{
						// The source is able to process the whole query
						SharedResultSet resultSet = findSharedResultSet(connection, tracer);
	
						if (resultSet != null && resultSet.isConsumed())
							return resultSet.getCursor();
	
						Connection2 cr = executeWithFallback
								(connection, expectedColumns, fetchSize, "ExecModel is bypassed because the source is able to process the query entirely.", true);
	
						if (resultSet == null)
							return cr;
	
						ResultOverride linearResult = resultSet.wrap(cr);
						return linearResult == null ? cr: linearResult;
					}
	
					// Partial and all remaining statuses differ only in the flag passed to
					// prepare.
					case Partial:
						evaluationContext.prepare(info, false);
						break;
	
					default:
						evaluationContext.prepare(info, true);
						break;
					}
	
					tracer.traceContext(info, evaluationContext.getInfo());
	
					query = connection instanceof ExecutableQuery ? (ExecutableQuery)connection: 
						createQueryNode(connection, statement, expectedColumns, null);
	
					// The evaluation context may answer the query itself. A null result falls
					// through to the collector path below.
					Connection2 evaluated = evaluationContext.execute(query, fetchSize, this, source);
					if(evaluated != null) return evaluated;
				}
				else
					query = connection instanceof ExecutableQuery ? (ExecutableQuery)connection : 
					createQueryNode(connection, statement, expectedColumns, null);
				
				return executeWithTracing(query, fetchSize, evaluationContext, "Decompose and execute evaluated query");
			});
		}

	/**
	 * Normalizes query aliases.
	 * 
	 * @param connection Parameter connection
	 * @param tracer Parameter tracer
	 * @param aliasRelations Parameter aliasRelations
	 * @throws Exception
	 */
	private void normalizeAliases(DatabaseConnection2 connection,
			ExecTracer tracer, Hashtable<String, String> aliasRelations)
			throws Exception
	{
		ConnectionContext statement = connection.getContext();
		SqlQuery query = statement.getQuery();
		// Works on a clone, so the context keeps the original query unless alias removal actually
		// changed something.
		SqlQuery clone = ((SqlQuery)query.clone());

		if (new AliasRemover(clone, false).remove(clone))
		{
			tracer.trace("Aliases were removed from the original query.",
								LogLevel.COMMENTS);

			OptionSet options = new OptionSet();
			options.with(OptionKey.FixUniqueAlias, true);
			// FixUniqueAlias is applied to the clone after alias removal, and the clone then
			// replaces the context's query.
			clone.apply(options.build(), source);

			tracer.trace(
					"FixUniqueAlias normalization was applied to the query.",
					LogLevel.COMMENTS);

			recordAliasMapping(query, clone, aliasRelations);

			statement.setQuery(clone);
		}
	}

	/**
	 * Records alias mapping.
	 * 
	 * @param query1 Parameter query1
	 * @param query2 Parameter query2
	 * @param aliasRelations Parameter aliasRelations
	 */
	private void recordAliasMapping(SqlQuery query1, SqlQuery query2,
			Hashtable<String, String> aliasRelations)
	{
		ColumnDefinitions definitions1 = query1.getNode().getColumns();
		ColumnDefinitions definitions2 = query2.getNode().getColumns();

		// The mapping is positional and is built only when both projections have the same column
		// count. For example, if column 2 is aliased X originally and Y in the clone, X maps to Y.
		// Blank or equal aliases are skipped, and a repeated original alias overwrites its earlier
		// entry.
		if (definitions1 == null || definitions2 == null
				|| definitions1.size() != definitions2.size())
			return;

		for (int i = 0; i < definitions1.size(); i++)
		{
			String alias1 = ((ColumnNode) definitions1.get(i)).getAlias();
			String alias2 = ((ColumnNode) definitions2.get(i)).getAlias();

			if (!StringHelper.isBlank(alias1) && !StringHelper.isBlank(alias2)
					&& !StringHelper.isSame(alias1, alias2))

				aliasRelations.put(alias1, alias2);
		}
	}

	@Override
	public Connection2 executeQuery(DatabaseConnection2 connection, ColumnList expectedColumns, int fetchSize) throws Exception
	{
		// A plain, outer query starts a new trace: it gets the thread-name key and its tracer is
		// cleared. Nested ExecutableQuery calls keep the existing tracer.
		final boolean push_down = isPlainQuery(connection);
		
		if(push_down)
			connection.getMetadata().put("TracerIdStatementStateStoreKey", getCurrentThreadName());
		
		final ExecTracer tracer = getTracer(connection);
		
		if(push_down)
			tracer.clear();

		ConnectionContext statement = connection.getContext();

		// Passthrough comes from ConnectionProperties when the source is one, and otherwise from
		// the QueryPassthrough setting, which defaults to false. Passthrough or bypassed
		// statements skip all local handling.
		boolean noTrace = source instanceof ConnectionProperties ?
				((ConnectionProperties) source).isPassthrough() : StringUtils.toBoolean(source.getString("QueryPassthrough"), false);

		if (!noTrace && !connection.isBypassed())
		{
			SqlQuery query = statement.getQuery();

			// SELECTs that the wrapped access does not take as whole trees enter the full pipeline
			// through executeInputQuery.
			if (SelectQueryCheck.isSelectQuery(statement) && !delegatesToSource(query.getNode()))
			{
				return TraceRunner.run(
					tracer,
					() -> {					
						
						if (push_down)
						{
							tracer.traceEntry(connection,
														"Entering ExecModel (" + instanceLabel(instanceId) + "). New Query.", true, instanceId);
							
							tracer.trace(
									"ExecModel is going to execute new query",
												LogLevel.COMMENTS);
						}
						else
							tracer.traceEntry(connection,
														"Entering ExecModel (" + instanceLabel(instanceId) + ").", false, instanceId);
	
						// Parameters are resolved into the query only when fetchSize is not the
						// unlimited marker.
						if (!ParamUtils.isUnlimited(fetchSize))
						{
							if (EnvironmentUtils.resolve(
									query, expectedColumns,	source.getParameters()))
	
								tracer.trace(
										"ExecModel resolved query parameters.",
													LogLevel.COMMENTS);
						}
	
						return executeInputQuery(connection, expectedColumns,	fetchSize, "Executing input query");
						
					});
			}

			// Statements that reach this point are not SELECTs handled by the pipeline; any the
			// executor flags as unsupported fail with error 393220.
			if (executor.isQueryUnsupported())
			{
				throw ErrorFactory.create(new ErrorMessage(
						393220,
						"Provider doesn't support query: " + query.getText()));
			}

			// UPDATEs the source cannot complete alone are executed locally by executeUpdate.
			if (hasUpdateWithSelect(connection))
			{
				return TraceRunner.run(
					tracer,
					() -> {
						UpdateStatement statement1 = query.getStatement();
						tracer.traceStatement(statement1, "Joined UPDATE or UPDATE with SELECT queries in the SET is being executed.");
						return executeUpdate(connection, statement1, expectedColumns, fetchSize);
					});
			}

			// Everything else is pushed down without the meta check or the limit wrapper.
			return executeWithFallback(connection, expectedColumns, fetchSize, "Query is not executed by ExecModel; pushing it down.", false);
		}

		return executeWithFallback(connection, expectedColumns, fetchSize, "Pass through statement. Bypassing ExecModel.", false);
	}

	private Connection2 wrapWithLimit(DatabaseConnection2 statement,
			Connection2 delegate)
	{
		Node root = statement.getContext().getQuery().getRoot();

		if (root == null)
			return delegate;

		int limit = root.getLimit();

		// A negative limit means no limit. Otherwise a RowCursor gets a row-level limiter and any
		// other cursor gets the generic one.
		if (limit < 0)
			return delegate;

		if (delegate instanceof RowCursor)
			return new RowLimitedCursor((RowCursor) delegate, limit);
		else
			return new LimitedCursor(delegate, limit);
	}

	private boolean hasUpdateWithSelect(DatabaseConnection2 connection) throws Exception
	{
		SqlQuery statement = connection.getContext().getQuery();
		if(!(statement.getNode() instanceof UpdateStatement))
			return false;
		ConnectionContext2 context = evaluateQuery(connection);
		CompletionStatus query_status = context.getStatus();
		// Complete (the source handles the update) and None both mean no local update. Any other
		// status, such as Partial, routes the statement to executeUpdate.
		switch(query_status)
		{
			case Complete:
				return false;
			case None:
				return false;
			default:
				return true;
		}
	}

	private boolean delegatesToSource(ColumnDefault node)
	{
		// Set operations never delegate, even when the wrapped access is an ExecutionSource.
		return executor.getDataAccess() instanceof ExecutionSource && !(node instanceof SetOperation);
	}

	private void registerRules()
	{

		// A null connection gives a null source, and then no rules are registered.
		if (this.source == null)
			return;

		// Rules are added to the source in the order listed here.
		this.source.addRule(new ExecRule01());
		this.source.addRule(new ExecRule02());
		this.source.addRule(new ExecRule03());
		this.source.addRule(new ExecRule04());
		this.source.addRule(new ExecRule05());
		this.source.addRule(new ExecRule06());
		this.source.addRule(new ExecRule07());
		this.source.addRule(new ExecRule08());
		this.source.addRule(new ExecRule10());
		this.source.addRule(new ExecRule09());
		this.source.addRule(new ExecRule11());
		this.source.addRule(new ExecRule12());
		this.source.addRule(new ExecRule13());
		this.source.addRule(new ExecRule14());
		this.source.addRule(new ExecRule15());
		this.source.addRule(new ExecRule16());
		this.source.addRule(new ExecRule17());
		this.source.addRule(new ExecRule18());
	}

	private BetweenPredicate buildInFilter(DatabaseConnection2 query,
			ExistsPredicate predicate, ColumnList expectedColumns, TypeConverter converter) throws Exception
	{

		// The EXISTS sub-query runs through executeInputQuery as a nested task. The first column
		// of each row is converted to a string literal, so an empty result gives an empty IN list,
		// and the cursor is closed even when a conversion throws.
		ExecutableQuery exeQuery = createQueryNode(query, new SqlQuery(predicate
				.getSubquery()), expectedColumns, null);

		List<Expression> items = new ArrayList<Expression>();

		Connection2 cr = null;

		try
		{
			cr = executeInputQuery(exeQuery, expectedColumns, 0, "Executing sub-query IN (SELECT ...) filter");

			while (cr.hasNext())
			{
				final String s = converter.convert(cr.getValue(0));
				items.add(new TypedLiteral(new TypedValue(DataType.STRING, s)));
			}

		}
		finally
		{
			if (cr != null)
				cr.close();
		}

		ArrayBundle bundle = new ArrayBundle(items
				.toArray(new Expression[items.size()]));
		return new BetweenPredicate(predicate.getExpression(), ComparisonOperator.IN, bundle);
	}

	@Override
	public DatabaseConnection2 createStatement(ConnectionContext context)
			throws Exception
	{
		// An overridden executor may supply its own statement. A null from it falls back to a
		// DbConnection on the source.
		DatabaseConnection2 result = executor.isOverridden() ? 
				executor.createConnection(context): null;
		
		if (result != null)
			return result;

		return new DbConnection(getSource(), context);
	}

	@Override
	public ResultMetadata getResultMetadata(DatabaseConnection2 connection)
			throws Exception
	{

		// Returns null when the executor is not overridden.
		return this.executor.isOverridden() ? this.executor
				.describeQuery(connection) : null;
	}

	/**
	 * Gets catalogs.
	 */
	@Override
	public CatalogInfo[] getCatalogs()
			throws Exception
	{
		return onGetCatalogs();
	}

	/**
	 * Gets schemas of a catalog.
	 */
	@Override
	public NamedValues[] getSchemas(String catalog)
			throws Exception
	{

		return onGetSchemas(catalog);
	}

	/**
	 * Flushes the state of the underlying source.
	 */
	@Override
	public void flushState() throws Exception
	{
		onFlushState();
	}

	/**
	 * Gets automatic commit mode.
	 * 
	 * @return automatic commit mode
	 */
	@Override
	public boolean getAutoCommit() throws Exception
	{
		return isAutoCommit();
	}

	/**
	 * Sets automatic commit mode.
	 * 
	 * @param value true to enable automatic commit mode
	 */
	@Override
	public void setAutoCommit(boolean value) throws Exception
	{
		doSetAutoCommit(value);
	}

	/**
	 * Starts local transaction.
	 */
	@Override
	public void beginTransaction() throws Exception
	{
		doBeginTransaction();
	}

	/**
	 * Commits local transaction.
	 */
	@Override
	public void commitTransaction() throws Exception
	{
		doCommitTransaction();
	}

	/**
	 * Rolls back local transaction.
	 */
	@Override
	public void rollbackTransaction() throws Exception
	{
		doRollbackTransaction();
	}

	/**
	 * Sets isolation level.
	 * 
	 * @param value new isolation level
	 */
	@Override
	public void setIsolationLevel(int value) throws Exception
	{
		doSetIsolationLevel(value);
	}

	/**
	 * Closes execution model.
	 */
	@Override
	public void close() throws Exception
	{
	}

	/**
	 * Gets tables descriptors.
	 */
	@Override
	public TableInfo[] getTables(String catalog, String schema, String name,
			String[] types) throws Exception
	{
		// A virtual table name is answered from the built-in virtual table, without a call to the
		// source.
		if (VirtualTables.isVirtual(name))
			return new TableInfo[]
			{ VirtualTables.getVirtualTable() };

		return doGetTables(catalog, schema, name, types);
	}

	/**
	 * Gets columns descriptors.
	 */
	@Override
	public ColumnSpec[] getColumns(String catalog, String schema, String table, String column)
			throws Exception
	{
		
		// Virtual tables take their columns from the built-in columns table.
		if (VirtualTables.isVirtual(table))
			return VirtualTables.getColumnsTable().getColumns();

		return doGetColumns(catalog, schema, table, column);
	}
	
	/**
	 * Gets primary keys descriptors.
	 */
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema,
			String table) throws Exception
	{
		return doGetPrimaryKeys(catalog, schema, table);
	}

	/**
	 * Gets foreign keys descriptors.
	 */
	@Override
	public ForeignKeyInfo[] getForeignKeys(String catalog, String schema,
			String table, int direction) throws Exception
	{
		return doGetForeignKeys(catalog, schema, table, direction);
	}

	/**
	 * Gets indexes descriptors.
	 */
	@Override
	public IndexInfo[] getIndexes(String catalog, String schema, String table)
			throws Exception
	{
		return doGetIndexes(catalog, schema, table);
	}

	/**
	 * Gets procedures descriptors.
	 */
	@Override
	public RoutineRecord[] getProcedures(String catalog, String schema,
			String pattern) throws Exception
	{
		return doGetProcedures(catalog, schema, pattern);
	}

	/**
	 * Gets procedure parameters descriptors.
	 */
	@Override
	public ColumnDescriptor[] getProcedureParameters(String catalog,
			String schema, String parameter) throws Exception
	{
		return doGetProcedureParameters(catalog, schema, parameter);
	}

	/**
	 * Gets functions descriptors.
	 */
	@Override
	public RoutineRecord[] getFunctions(String catalog, String schema,
			String function) throws Exception
	{
		return doGetFunctions(catalog, schema, function);
	}

	/**
	 * Gets function parameters descriptors.
	 */
	@Override
	public ColumnDescriptor[] getFunctionParameters(String catalog,
			String schema, String parameter) throws Exception
	{
		return doGetFunctionParameters(catalog, schema, parameter);
	}
	
	/**
	 * Runs statement on the source if supported; otherwise flushes the state store.
	 */
	@Override
	public void runStatement(DatabaseConnection2 statement)
			throws Exception
	{
		// Native execution needs both an overridden executor and the native option. Otherwise only
		// the shared state store is flushed.
		if (executor.isOverridden()
				&& options.isNativeEnabled())
		{
			executor.runStatement(statement);
		}
		else
		{
			getStateStore().flush();
		}
	}

	protected TransactionState getStateStore()
	{
		return this.stateStore;
	}

	protected boolean isAutoCommit() throws Exception
	{
		// Every do* method checks that the wrapped access is overridden, and fails with a message
		// naming the method a subclass should override. Subclasses can replace these protected
		// methods to serve the call themselves.
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetAutoCommit");

		return executor.isAutoCommit();
	}

	protected void doSetAutoCommit(boolean autoCommit) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onSetAutoCommit");

		executor.setAutoCommit(autoCommit);
	}

	protected void doBeginTransaction() throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onBeginTransaction");

		executor.beginTransaction();
	}

	protected void doCommitTransaction() throws Exception
	{	
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onCommitTransaction");
	
		executor.commitTransaction();
	}

	protected void doRollbackTransaction() throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onRollbackTransaction");

		executor.rollbackTransaction();
	}

	protected void doSetIsolationLevel(int level) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onSetIsolationLevel");

		executor.setIsolationLevel(level);
	}

	protected TableInfo[] doGetTables(String catalog, String schema,
			String parameter, String[] types) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetTables");

		return executor.getTables(catalog, schema, parameter, types);
	}
 
	protected ColumnSpec[] doGetColumns(String catalog,
			String schema, String table, String parameter)
			throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetColumns");

		return executor.getColumns(catalog, schema, table, parameter);
	}

	protected PrimaryKeyInfo[] doGetPrimaryKeys(String catalog,
			String schema, String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: getPrimaryKeys");

		return executor.getPrimaryKeys(catalog, schema, parameter);
	}

	protected ForeignKeyInfo[] doGetForeignKeys(String catalog,
			String schema, String parameter, int backward)
			throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: getForeignKeys");

		return executor.getForeignKeys(catalog, schema, parameter, backward);
	}

	protected IndexInfo[] doGetIndexes(String catalog, String schema,
			String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetIndexes");

		return executor.getIndexes(catalog, schema, parameter);
	}

	protected RoutineRecord[] doGetProcedures(String catalog,
			String schema, String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetProcedures");

		return executor.getProcedures(catalog, schema, parameter);
	}

	protected ColumnDescriptor[] doGetProcedureParameters(String catalog, String schema, String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetProcedureParameters");

		return executor.getProcedureParameters(catalog, schema, parameter);
	}

	protected RoutineRecord[] doGetFunctions(String catalog, String schema, String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetFunctions");

		return executor.getFunctions(catalog, schema, parameter);
	}

	protected ColumnDescriptor[] doGetFunctionParameters(String catalog, String schema, String parameter) throws Exception
	{
		Preconditions.check(executor.isOverridden(),
				"You should override the method: onGetFunctionParameters");

		return executor.getFunctionParameters(catalog, schema, parameter);
	}

	public CatalogInfo[] onGetCatalogs() throws Exception
	{
		// The on* methods forward to the wrapped access without the overridden check.
		return executor.getCatalogs();
	}
	
	public NamedValues[] onGetSchemas(String catalog) throws Exception
	{
		return executor.fetchSchemas(catalog);
	}

	public void onFlushState() throws Exception
	{
		executor.flushState();
	}

	// True when this model is the first ExecModel in the chain of data accesses
	private boolean isTopLevel() throws Exception
	{
		// Walks from the current data access through getParentModel. The first ExecModel found
		// decides: the model is top level only if that ExecModel is this object, and a chain with
		// no ExecModel counts as top level.
		DataAccess dataAccess = createDataAccess();
		while (dataAccess != null)
		{
			if (dataAccess instanceof ExecModel)
				return dataAccess == this;
			dataAccess = dataAccess.getParentModel();
		}
		return true;
	}

	/**
	 * Holds the SELECT test used by both executeQuery overloads.
	 */
	static class SelectQueryCheck
	{

		/**
		 * Returns whether a query is a SELECT query.
		 * 
		 * @param context Parameter context
		 * @return result
		 * @throws Exception
		 */
		static public boolean isSelectQuery(ConnectionContext context)
				throws Exception
		{
			// Only an exact SELECT kind passes; every other kind compares as non-zero.
			return context.getQuery().getKind().compareTo(QueryKind.SELECT) == 0;
		}
	}

	// The members a table access (PushdownAccess) asks of ExecModel.

	/**
	 * Returns the log of a command's execution: the lines go to the log of the command's
	 * connection, under the Execution category of the connection's name (_userconnection).
	 */
	public static QueryLog getLog(DatabaseConnection2 command)
	{
		// A null command or connection gives a log with no logger and no connection name.
		DatabaseConnection connection = command == null ? null : command.getConnection();
		return new QueryLog(connection == null ? null : connection.getLogger(),
				connection == null ? null : connection.getProperty("_userconnection"));
	}

	/**
	 * Decides about the predicates of a command pushed for a table: when a part of its WHERE
	 * clause is false whatever the row (as 1=0), ExecModel answers it with no rows and the table's
	 * columns, the source not asked; else the source applies them all (null).
	 */
	public static PredicateDecision checkPredicates(DatabaseConnection2 command, QueryLog log) throws Exception
	{
		// Expressions come from a new ExecutionContext, and the first always-false condition ends
		// the loop.
		for (JoinExpression condition : new ExecutionContext(command, null).getExpressions(null))
		{
			if (condition.isAlwaysFalse())
			{
				log.log("The condition of the pushed query is always false, no rows are read from the source: " + condition.getCondition(), LogLevel.INFO);
				TableName table = command.getContext().getQuery().getTable();
				DatabaseConnection connection = command.getConnection();
				// Columns are fetched from the connection only when the query has a table and the
				// command has a connection. Otherwise the empty result has no columns.
				ColumnSpec[] columns = table == null || connection == null ? null
						: connection.getColumns(table.getCatalog(), table.getSchema(), table.getName(), null);
				return PredicateDecision.handled(new ViewExecutor(null, null).withData(columns == null ? new ColumnSpec[0] : columns, null).build());
			}
		}
		// null tells the caller to let the source apply all the predicates.
		return null;
	}
}
