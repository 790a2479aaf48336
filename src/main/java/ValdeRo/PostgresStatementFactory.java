/*
 * Turns a SQL string and a command type into a task object, ready to run, that executes it.
 * createStatement works on the raw text. It optionally doubles backslashes, splits the text into
 * statements for command type 1, parses procedure calls for type 4, and raises parse errors.
 * createParsedStatement then picks one task class per parsed statement by testing the QueryText's
 * parts in a fixed order, so the first branch that matches wins. Both methods first offer the work
 * to a StatementFactory registered in ServerFeatures.providerOptions and use its task if it
 * returns one.
 */
package ValdeRo;

public class PostgresStatementFactory implements TaskFactory 
{
	@Override
	public AbstractTask createStatement(ConnectionProperties connProps, int cmdType, String sql) throws Exception
	{
		AbstractTask task = null;
		// A task from the registered factory is returned as it is; its connection, query text and
		// command type are not set here.
		TaskFactory stmtFactory = (TaskFactory) ServerFeatures.providerOptions.get(ConfigKey.StatementFactory, null);
		if (stmtFactory != null)
		{
			task = stmtFactory.createStatement(connProps, cmdType, sql);
			if (task != null)
			{				
				return task;
			}
		}
		
		boolean passThru = connProps.isPassThrough(); //pass through the queries
		// When EscapedSQL is false, every backslash is doubled before parsing, so a\b becomes
		// a\\b.
		boolean parseSQL = connProps.getBoolean("EscapedSQL", true); //false doesn't convert the escape sequences
		if (!parseSQL && sql != null)
		{
			StringBuilder sb = new StringBuilder();
			for (int idx = 0; idx < sql.length(); ++idx) 
			{
				char ch = sql.charAt(idx);
				if(ch == '\\') sb.append('\\');
                sb.append(ch);
			}
			sql = sb.toString();
		}
		QueryText q = null;
		SqlTextVisitor dialect = connProps.getDialect();
				
		if (cmdType == 1)
		{	
			QueryText[] queries = null;
			// The text is split and parsed unless native SQL is on and ParseSql is off; in that
			// case the whole text becomes one UNPARSED query.
			if (!connProps.isNativeSql() || connProps.getOption(ConfigKey.ParseSql, true))
				queries = QueryText.parseAll(sql, dialect);
			else
				queries = new QueryText[] {new QueryText(sql, null, QueryKind.UNPARSED)};
			if (queries.length == 1) // 1 query
			{
				q = queries[0];
				task = createParsedStatement(connProps, queries[0]);
				
				// The system-table branch of createParsedStatement may reparse the query, so q
				// takes the task's own query text.
				if (task instanceof SystemTableQuery)
				{
					q = ((SystemTableQuery) task).getQueryText();
				}
			}
			else if (queries.length > 1)
			{
				// Several statements run as one UNPARSED text only when multistatements is enabled
				// and native SQL is on. Otherwise each statement gets its own task, they run in a
				// StatementSequence, and q is set to the first statement. An empty statement list
				// leaves task null.
				if (connProps.isEnabled("multistatements") && connProps.isNativeSql())
				{
					q = new QueryText(sql, null, QueryKind.UNPARSED);
					task = createParsedStatement(connProps, q);
				}
				else
				{
					q = queries[0];
					AbstractTask[] tasks = new AbstractTask[queries.length];
					for (int idx = 0; idx < tasks.length; ++idx)
					{
						tasks[idx] = createParsedStatement(connProps, queries[idx]);
					}
					task = new StatementSequence(connProps, tasks);
				}
			}
		}
		else if (cmdType == 4)
		{
			task = new ProcedureCallCommand();
			// A JDBC escape such as {call p(?)} is unwrapped and parsed. Any other text is kept
			// unparsed as a stored-procedure QueryText.
			if (sql != null && sql.length() > 2 && 
				sql.trim().startsWith("{") && sql.endsWith("}"))
			{
				// this is JDBC style stored proc
				q = QueryText.parse(sql.trim().substring(1, sql.trim().length() - 1).trim(), dialect);
			}
			else
				q = new QueryText(sql, null, QueryKind.SP);
		}
		
		// This is reached for command types other than 1 and 4, and when the statement list is
		// empty.
		if (task == null)
		{
			throw ErrorBuilder.build(ErrorCategory.STMT, "Invalid statement for the command type specified. " + sql);
		}

		// Stored parse errors are raised only outside pass-through and native SQL, and never for
		// stored-procedure text.
		if (!passThru &&
			!connProps.isNativeSql() && !(q.getStatement() instanceof RawCommand))
		{
			if (q != null && q.getError() != null && q.getKind() != QueryKind.SP)
				throw q.getError();
		}
		// These assignments replace the query text that createParsedStatement set with q, which
		// for a sequence is the first statement. They also record the command type.
		task.setConnection(connProps);
		task.queryText = q;
		task.commandType = cmdType;
		return task;
	}

	@Override
	public AbstractTask createParsedStatement(ConnectionProperties props, QueryText text) throws Exception
	{
		return createParsedStatement(props, text, false);
	}

	/**
	 * The order of the branches decides the task. For example, with pass-through on, a SELECT
	 * becomes a JsonFunctionStatement because that branch comes before the SELECT checks. Setting
	 * systemTable to true makes a SessionCommand the choice for anything the earlier branches did
	 * not match.
	 */
	public AbstractTask createParsedStatement(ConnectionProperties connProps, QueryText queryText, boolean systemTable) throws Exception
	{
		AbstractTask task = null;
		boolean passThru = connProps.isPassThrough(); //pass through the queries

		boolean produceUpdateGrams = false;
		if (connProps.getBoolean("allowupdategrams", false))
		{
			produceUpdateGrams = true;
		}

 		TaskFactory stmtFactory = (TaskFactory) ServerFeatures.providerOptions.get(ConfigKey.StatementFactory, null);
		if (stmtFactory != null)
		{
			task = stmtFactory.createParsedStatement(connProps, queryText);
			if (task != null)
			{
				// Tasks from the registered factory also get fetch size 1 and the same
				// initialization rule. initialize runs unless bit 2 of the task's flags is set and
				// eager initialization is off.
				task.setFetchSize(1);
				if (connProps.isEagerInitialization() || (task.getFlags() & 2) == 0)
				{
					task.initialize();
				}
				return task;
			}
		}

		if (produceUpdateGrams && queryText.getUpdateGram() != null)
		{
			task = new UpdateGramCommand();
		}
		else if (queryText.getLockTables() != null && !connProps.getOption(ConfigKey.SupportTransaction, false))
		{
			task = new LockTablesCommand();
		}
		else if (queryText.getConditionalDdl() != null && !connProps.getOption(ConfigKey.SupportTransaction, false))
		{
			task = new ConditionalDdlCommand();
		}
		else if (queryText.getRename() != null)
		{
			task = new RenameCommand();
		}
		else if (queryText.getSetDatabase() != null)
		{
			task = new SetDatabaseCommand();
		}
		else if (queryText.getUseDatabase() != null)
		{
			task = new SetDatabaseCommand();
		}
		else if (queryText.getShow() != null)
		{
			task = new ShowCommand();
		}
		else if (queryText.getLoadMemory() != null)
		{
			task = new LoadMemoryCommand();
		}
		else if (queryText.getTruncate() != null)
		{
			task = new TruncateCommand(); 
		}
		else if (referencesSystemTable(connProps, queryText))
		{
			task = new SystemTableQuery();
			// With a dialect set, the query is reparsed from its SQL, and createStatement later
			// takes this new text.
			if (connProps.getDialect() != null)
			{
				queryText = QueryText.fromSql(queryText.getSql());
			}
		}
		else if (passThru)
		{
			task = new JsonFunctionStatement();
		}
		else if (false)
		{

		}
		else if (isTransactionControl(queryText))
		{
			task = new TransactionCommand();
		}
		else if (isSessionControl(queryText) || systemTable)
		{
			task = new SessionCommand();
		}
		else if (queryText.getCache() != null)
		{
			task = new CacheStatement();
		}
		else if (queryText.getCacheFunction() != null)
		{
			task = new CacheTask();
		}
		else if (queryText.getSelect() != null)
		{
			if (queryText.getSelect().hasSubquery())
			{
				task = new SubquerySelectQuery(); 
			}
			else if (CommandClassifier.isIdentityQuery(queryText))
			{
				task = new IdentityQuery();
			}
			else if (connProps.getBoolean("IncludeDualTable", false) && SystemTables.isDualTable(null, null, queryText.getSelect().getName()))
			{
				task = new DualSourceQuery();
			}
			else if (LocalFunctionQuery.appliesTo(connProps, queryText))
			{
				task = new LocalFunctionQuery();
			}
			else
			{
				task = new SelectQueryTask();
			}
		}
		else if (queryText.getSelectInto() != null)
		{
			task = new SelectIntoCommand();
		}
		else if (queryText.getInsert() != null)
		{			
			if (queryText.getInsert().getBatch() != null)
				task = new BatchInsertCommand();
			else
				task = new InsertCommand();
		}
		else if (queryText.getDelete() != null)
		{
			task = new DeleteStatement();
		}
		else if (queryText.getUpdate() != null)
		{
			task = new UpdateCommand();
		}
		else if (queryText.getCreateTable() != null)
		{
			task = new CreateTableCommand();
		}
		else if (queryText.getDropTable() != null)
		{
			task = new DropTableCommand();
		}
		else if (queryText.getAlterTable() != null)
		{
			task = new AlterTableCommand();
		}
		else if (queryText.getCreateSchema() != null)
		{
			task = new CreateSchemaCommand();
		}
		else if (queryText.getDropSchema() != null)
		{
			task = new DropSchemaStatement();
		}
		else if (queryText.getCreateIndex() != null)
		{
			task = new CreateIndexCommand();
		}
		else if (queryText.getCreateView() != null)
		{
			if (StringUtil.equalsIgnoreCase(queryText.getCreateView().getViewType(), "LOCAL VIEW"))
			{
				task = new LocalViewCommand();
			}
			else
			{
				task = new CreateViewCommand();
			}
		}
		else if (queryText.getPrepareTable() != null)
		{
			task = new PrepareTableCommand();
		}
		else if (connProps.getBoolean("autocache", false))
		{
			task = new CacheStatement();
		}
		else if (queryText.isProcedureCall())
		{
			task = new ProcedureCallCommand();
		}
		else if (queryText.getCreateLocalView() != null || queryText.getDropLocalView() != null)
		{
			task = new LocalViewCommand();
		}
		else if (queryText.getExplain() != null)
		{
			task = new ExplainCommand();
		}
		else if (!connProps.isNativeSql() && !(queryText.getStatement() instanceof RawCommand))
		{
			if(queryText.getIgnored() != null)
			{
				task = new IgnoredQueryStatement();
			}
		}
		else
		{
			task = new PassThroughStatement();
		}
		
		// A parse error stored on the query is thrown in preference to the generic message.
		if (task == null) 
		{
			if (queryText.error != null)
				throw queryText.error;
			throw ErrorBuilder.build(ErrorCategory.STMT, "Invalid statement for the command type specified. " + queryText.getSql());
		}
		task.setConnection(connProps);
		task.setQueryText(queryText);
		task.setFetchSize(1);
		if (connProps.isEagerInitialization() || (task.getFlags() & 2) == 0)
		{
			task.initialize();
		}
		
		return task;
	}
	
	/**
	 * True only for a SELECT whose canonical table name has a non-empty last part that
	 * SystemTables recognises. Every other statement kind returns false.
	 */
	private static boolean referencesSystemTable(ConnectionProperties connProps, QueryText queryText)
	{
		if (queryText.getSelect() != null)
		{
			TableName tableName = queryText.getSelect().getTable();
			if (tableName != null)
			{
				tableName = tableName.toCanonical();
				String lastLevelNode = tableName.getName();
				if (!StringUtil.isEmpty(lastLevelNode))
				{
					if (SystemTables.isSystemTable(tableName.getCatalog(), tableName.getSchema(), lastLevelNode))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * This check and isSessionControl classify by the statement's name, and return false when
	 * there is no statement or no name.
	 */
	private static boolean isTransactionControl(QueryText queryText)
	{
		if (queryText.getStatement() == null) return false;
		String cmd = queryText.getStatement().getName();
		return cmd != null && CommandClassifier.isTransactionCommand(cmd);
	}
	
	private static boolean isSessionControl(QueryText queryText)
	{
		if (queryText.getStatement() == null) return false;
		String cmd = queryText.getStatement().getName();
		return cmd != null && CommandClassifier.isSessionCommand(cmd);
	}	
}
