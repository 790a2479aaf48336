package ValdeRo;

/**
 * A query of the tree: a SELECT (its columns, the tables it reads, its WHERE condition, GROUP BY,
 * DISTINCT and the row limit), and the base of the statements that work on a table (DELETE, CHECKCACHE,
 * CREATE VIEW, CREATE USER, ...). The statements keep the table they work on in {@link #table}
 * (or {@link #target}) and its name in {@link #tableName} (or {@link #objectName}).
 */
public class QueryNode extends Node implements TableSource, QuerySource, StatementNode, Subquery {

	/** The dialect that parsed the statement (and writes it back), or null. */
	protected SqlEscaper escaper;

	/** The table of the statement. */
	protected TableName table;

	/** The name of the table of the statement. */
	protected String tableName;

	/** The table a statement works on, when it names it its target (as CHECKCACHE). */
	protected TableName target;

	/** The name of the target of the statement. */
	protected String objectName;

	/** The parameters (? or @name markers) of the statement, in the order they appear. */
	protected ColumnDefinitions<Expression> parameters = new ColumnDefinitions<Expression>();

	/** The tables of the FROM clause; the first one is the table of the statement. */
	private ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>();

	/** The GROUP BY items. */
	private ColumnDefinitions<Expression> groupBy = new ColumnDefinitions<Expression>();

	private boolean distinct;
	private int limit = -1;

	/**
	 * Creates a query.
	 *
	 * @param escaper the dialect that parsed the statement, or null
	 */
	public QueryNode(SqlEscaper escaper) {
		this.escaper = escaper;
	}

	/**
	 * Returns the dialect that parsed the statement, or null.
	 */
	public SqlEscaper getEscaper() {
		return escaper;
	}

	/**
	 * Returns the table of the statement (its target if it has no table), or null.
	 */
	@Override
	public TableName getTable() {
		return table != null ? table : target;
	}

	/**
	 * Attaches the executable query made for this query: each table that the FROM clause reads
	 * under more than one alias is bound to it, so that the aliases share the rows of one read.
	 *
	 * @param task the executable query
	 * @param model the model that executes it
	 */
	public void attach(ExecTask task, DataAccess model) {
		java.util.Map<String, Integer> reads = new java.util.HashMap<String, Integer>();
		for (TableName t : tables) {
			if (t != null && t.getTable() != null && t.getSubquery() == null) {
				String key = t.getTable().toLowerCase();
				Integer n = reads.get(key);
				reads.put(key, n == null ? 1 : n + 1);
				if (n != null && n == 1)
					task.bind(t.getTable(), new ResultBinding());
			}
		}
	}

	/**
	 * Sets the table of the statement: the first table of its FROM clause.
	 */
	@Override
	public void setTable(TableName table) {
		super.setTable(table);
		this.table = table;
		this.tableName = table == null ? null : table.getName();
		if (tables.isEmpty()) {
			if (table != null) {
				tables.add(table);
			}
		}
		else if (table != null) {
			tables.set(0, table);
		}
		else {
			tables.remove(0);
		}
	}

	/**
	 * Returns the tables of the FROM clause.
	 */
	public ColumnDefinitions<TableName> getTables() {
		return tables;
	}

	/**
	 * Sets the tables of the FROM clause; the first one becomes the table of the statement.
	 */
	public void setTables(ColumnDefinitions<TableName> tables) {
		this.tables = tables == null ? new ColumnDefinitions<TableName>() : tables;
		this.table = this.tables.isEmpty() ? null : this.tables.get(0);
		this.tableName = table == null ? null : table.getName();
		super.setTable(table);
	}

	/**
	 * Returns the WHERE condition, or null.
	 */
	@Override
	public AbstractStatement getCondition() {
		Expression condition = super.getCondition();
		return condition instanceof AbstractStatement ? (AbstractStatement) condition : null;
	}

	/**
	 * Sets the WHERE condition.
	 */
	public void setCondition(AbstractStatement condition) {
		super.setCondition(condition);
	}

	/**
	 * Adds a condition to the WHERE clause, joined with AND.
	 *
	 * @param condition the condition to add
	 */
	public void addCondition(AbstractStatement condition) {
		AbstractStatement current = getCondition();
		setCondition(current == null ? condition : new BinaryPredicate(current, LogicalOperator.And, condition));
	}

	/**
	 * Returns the items of the projection (as getColumns), as a list of the type the caller
	 * reads them as.
	 *
	 * @param <T> the type of the items
	 */
	@SuppressWarnings("unchecked")
	public <T extends Node> ColumnDefinitions<T> getSelectItems() {
		ColumnDefinitions<Node> columns = getColumns();
		if (columns == null) {
			columns = new ColumnDefinitions<Node>();
			setColumns(columns);
		}
		return (ColumnDefinitions<T>) (ColumnDefinitions<?>) columns;
	}

	/**
	 * Sets the items of the projection (as setColumns).
	 */
	public void setItems(ColumnDefinitions<Node> items) {
		setColumns(items);
	}

	/**
	 * Sets the items of the projection from a node list (the items that are nodes).
	 *
	 * @param items the items
	 */
	public void setSelectList(NodeList<? extends SelectItem> items) {
		ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
		if (items != null) {
			for (SelectItem item : items) {
				if (item instanceof Node) {
					columns.add((Node) item);
				}
			}
		}
		setColumns(columns);
	}

	/**
	 * Returns the GROUP BY items (empty if the query has none).
	 */
	public ColumnDefinitions<Expression> getGroupBy() {
		return groupBy;
	}

	/**
	 * Sets the GROUP BY items.
	 */
	public void setGroupBy(ColumnDefinitions<Expression> groupBy) {
		this.groupBy = groupBy == null ? new ColumnDefinitions<Expression>() : groupBy;
	}

	/**
	 * Returns the parameters of the statement.
	 */
	public ColumnDefinitions<Expression> getParameters() {
		return parameters;
	}

	/**
	 * Returns the parameters of the statement (same as getParameters).
	 */
	public ColumnDefinitions<Expression> getArguments() {
		return parameters;
	}

	/**
	 * Returns the parameters of the statement (same as getParameters).
	 */
	@Override
	public ColumnDefinitions<Expression> getChildren() {
		return parameters;
	}

	/**
	 * Returns the tables of the FROM clause (same as getTables).
	 */
	@Override
	public ColumnDefinitions<TableName> getTableNames() {
		return tables;
	}

	@Override
	public boolean isDistinct() {
		return distinct;
	}

	/**
	 * Returns the expressions the query gives for each row: the items of its projection.
	 */
	@Override
	public java.util.List<? extends Expression> getExpressions() {
		ColumnDefinitions<Node> columns = getColumns();
		return columns == null ? new ColumnDefinitions<Node>() : columns;
	}

	/**
	 * Tells whether the query reads rows from tables (it has a FROM clause), so that its rows
	 * come from the data source rather than from constants.
	 */
	public boolean hasRows() {
		return tables != null && !tables.isEmpty();
	}

	/**
	 * Sets whether the query returns distinct rows only.
	 */
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	/**
	 * Sets the row limit of the query; -1 for none.
	 */
	public void setLimit(int limit) {
		this.limit = limit < 0 ? -1 : limit;
	}

	/**
	 * Tells whether a column of the query is computed or renamed, so that its result must be
	 * reshaped by rewriting the query.
	 */
	@Override
	public boolean requiresQueryRewrite() {
		ColumnDefinitions<Node> columns = getColumns();
		if (columns == null) {
			return false;
		}
		for (Node column : columns) {
			if (!(column instanceof ReferenceNode) || column.hasAlias() && !column.getAlias().equals(column.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets a visitor see the query, its tables, its columns and its condition.
	 */
	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
		for (TableName t : tables) {
			visitor.visit(t);
		}
		ColumnDefinitions<Node> columns = getColumns();
		if (columns != null) {
			for (Node column : columns) {
				if (column != null) {
					column.accept(visitor);
				}
			}
		}
		AbstractStatement condition = getCondition();
		if (condition != null) {
			condition.accept(visitor);
		}
	}

	/**
	 * Takes the parts of another query.
	 *
	 * @param source the query to copy
	 */
	protected void copyFrom(QueryNode source) {
		super.copyFrom((Node) source);
		this.escaper = source.escaper;
		this.table = source.table;
		this.tableName = source.tableName;
		this.target = source.target;
		this.objectName = source.objectName;
		this.parameters = new ColumnDefinitions<Expression>(source.parameters);
		this.tables = new ColumnDefinitions<TableName>(source.tables);
		this.groupBy = new ColumnDefinitions<Expression>(source.groupBy);
		this.distinct = source.distinct;
		this.limit = source.limit;
	}

	/**
	 * Returns a copy of the query; its lists of tables and parameters are copied.
	 */
	@Override
	public Object clone() {
		QueryNode copy = (QueryNode) super.clone();
		copy.parameters = new ColumnDefinitions<Expression>(parameters);
		copy.tables = new ColumnDefinitions<TableName>(tables);
		copy.groupBy = new ColumnDefinitions<Expression>(groupBy);
		return copy;
	}

	/**
	 * Returns the text of the query as a source of rows: its SQL text.
	 */
	@Override
	public String getSourceName() {
		return toSql();
	}

	/**
	 * Returns the SQL text of the query: SELECT [DISTINCT] columns FROM tables [WHERE ...]
	 * [GROUP BY ...] [LIMIT n].
	 */
	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder("SELECT ");
		if (distinct) {
			sb.append("DISTINCT ");
		}
		ColumnDefinitions<Node> columns = getColumns();
		if (columns == null || columns.isEmpty()) {
			sb.append('*');
		}
		else {
			for (int i = 0; i < columns.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(sqlOf(columns.get(i)));
			}
		}
		for (int i = 0; i < tables.size(); i++) {
			sb.append(i == 0 ? " FROM " : ", ").append(tableSql(tables.get(i)));
		}
		AbstractStatement condition = getCondition();
		if (condition != null) {
			sb.append(" WHERE ").append(sqlOf(condition));
		}
		for (int i = 0; i < groupBy.size(); i++) {
			sb.append(i == 0 ? " GROUP BY " : ", ").append(sqlOf(groupBy.get(i)));
		}
		if (limit >= 0) {
			sb.append(" LIMIT ").append(limit);
		}
		return sb.toString();
	}

	/**
	 * Returns the SQL text of a table reference: [schema.]name [AS alias].
	 */
	static String tableSql(TableName table) {
		if (table == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (table.getSchema() != null && table.getSchema().length() > 0) {
			sb.append(quoteName(table.getSchema())).append('.');
		}
		sb.append(quoteName(table.getName()));
		String alias = table.getAlias();
		if (alias != null && alias.length() > 0 && !alias.equals(table.getName())) {
			sb.append(" AS ").append(quoteName(alias));
		}
		return sb.toString();
	}

	/**
	 * Returns the query whose rows an INSERT adds (INSERT INTO t [(columns)] SELECT ...), or null
	 * when the statement is no INSERT of a query (a VALUES clause, another statement).
	 */
	public QueryNode getBatch() {
		return null;
	}
}
