package ValdeRo;

/**
 * An INSERT of the tree with the rows it adds: INSERT INTO table [(columns)] VALUES (row), (row)
 * ..., or INSERT INTO table [(columns)] followed by a query. Each row of the VALUES clause is an
 * array of expressions, one per column (the row matrix).
 */
public class ValuesNode extends QueryNode implements InsertPart, ValueLookup {

	/** The rows of the VALUES clause, each an array of expressions. */
	private ColumnDefinitions<Expression[]> rows = new ColumnDefinitions<Expression[]>();

	/** The query whose rows are inserted instead of a VALUES clause, or null. */
	private QueryNode subquery;

	/** The key columns an upsert updates on, or null for a plain INSERT. */
	private java.util.List<String> conflictKeys;

	/** The columns of the table, which an upsert that names none updates. */
	private java.util.List<String> tableColumns;

	/**
	 * Creates an INSERT.
	 *
	 * @param escaper the dialect that parsed the statement, or null
	 * @param table the table the rows go into
	 */
	public ValuesNode(SqlEscaper escaper, TableName table) {
		super(escaper);
		setColumns(new ColumnDefinitions<Node>());
		if (table != null) {
			setTable(table);
		}
	}

	/**
	 * Returns the rows of the VALUES clause (empty when the rows come from a query).
	 */
	public ColumnDefinitions<Expression[]> getRowMatrix() {
		return rows;
	}

	/**
	 * Sets the rows of the VALUES clause.
	 */
	public void setRowMatrix(ColumnDefinitions<Expression[]> rows) {
		this.rows = rows == null ? new ColumnDefinitions<Expression[]>() : rows;
	}

	/**
	 * Returns the rows of the VALUES clause as a node list backed by the row matrix (changes to
	 * it change the statement).
	 */
	@Override
	public NodeList<Expression[]> getRows() {
		return new NodeListView<Expression[]>(rows);
	}

	/**
	 * Returns the columns the statement names as a node list backed by its column list (a
	 * column added to it is added to the statement).
	 */
	@Override
	public NodeList<Node> getTargetColumns() {
		if (getColumns() == null) {
			setColumns(new ColumnDefinitions<Node>());
		}
		return new NodeListView<Node>(getColumns());
	}

	/**
	 * Sets the columns the statement names from a node list.
	 */
	@Override
	public void setColumns(NodeList<? extends Node> columns) {
		ColumnDefinitions<Node> list = new ColumnDefinitions<Node>();
		if (columns != null) {
			for (Node column : columns) {
				list.add(column);
			}
		}
		setColumns(list);
	}

	/**
	 * Returns the query that gives the inserted rows: the sub-query of INSERT ... SELECT, else
	 * the VALUES clause as a query (VALUES (...), (...)), whose expressions are its first row.
	 */
	@Override
	public QueryNode getSource() {
		return subquery != null ? subquery : new RowsQuery();
	}

	/**
	 * Takes what resolving the sub-query gave: a query replaces the sub-query; rows (a list of
	 * expression arrays) replace the VALUES clause and drop the sub-query.
	 *
	 * @param result a QueryNode, or a list of Expression[]
	 */
	@SuppressWarnings("unchecked")
	public void setResult(Object result) {
		if (result instanceof ValuesNode) {
			ValuesNode values = (ValuesNode) result;
			subquery = values.subquery;
			rows = new ColumnDefinitions<Expression[]>(values.rows);
		} else if (result instanceof QueryNode) {
			subquery = (QueryNode) result;
		} else if (result instanceof java.util.List) {
			subquery = null;
			rows = new ColumnDefinitions<Expression[]>((java.util.List<Expression[]>) result);
		} else if (result != null) {
			throw new SqlException("42601", "An INSERT cannot take its rows from " + result.getClass().getSimpleName() + ".");
		}
	}

	/** Returns a property of the INSERT: "Table" (its table) or "Columns" (the column count). */
	@Override
	public String getProperty(String key) {
		if ("Table".equalsIgnoreCase(key)) {
			return getTable() == null ? getName() : getTable().getName();
		}
		if ("Columns".equalsIgnoreCase(key)) {
			return String.valueOf(getColumns() == null ? 0 : getColumns().size());
		}
		return null;
	}

	/** Returns the names of the properties of the INSERT. */
	@Override
	public String[] getPropertyNames() {
		return new String[] {"Table", "Columns"};
	}

	/**
	 * The VALUES clause seen as a query: VALUES (row), (row) ...; its expressions are the first
	 * row, its parameters those of the statement.
	 */
	private final class RowsQuery extends QueryNode {

		RowsQuery() {
			super(ValuesNode.this.getEscaper());
		}

		@Override
		public java.util.List<? extends Expression> getExpressions() {
			return rows.isEmpty() ? new ColumnDefinitions<Expression>() : java.util.Arrays.asList(rows.get(0));
		}

		@Override
		public ColumnDefinitions<Expression> getChildren() {
			return ValuesNode.this.getChildren();
		}

		@Override
		public boolean hasRows() {
			return false;
		}

		@Override
		public String toSql() {
			StringBuilder sb = new StringBuilder("VALUES ");
			for (int r = 0; r < rows.size(); r++) {
				Expression[] row = rows.get(r);
				sb.append(r == 0 ? "(" : ", (");
				for (int i = 0; i < row.length; i++) {
					sb.append(i == 0 ? "" : ", ").append(sqlOf(row[i]));
				}
				sb.append(')');
			}
			return sb.toString();
		}
	}

	/**
	 * Adds a row to the VALUES clause.
	 *
	 * @param row one expression per column
	 */
	public void addRow(Expression... row) {
		rows.add(row);
	}

	/**
	 * Returns the query whose rows are inserted, or null when the statement has a VALUES clause.
	 */
	public QueryNode getSubquery() {
		return subquery;
	}

	/**
	 * Sets the query whose rows are inserted.
	 */
	public void setSubquery(QueryNode subquery) {
		this.subquery = subquery;
	}

	/** Returns the query whose rows are inserted (same as getSubquery), or null for a VALUES clause. */
	@Override
	public QueryNode getBatch() {
		return subquery;
	}

	/**
	 * Returns a copy of the statement; the list of rows is copied (the rows are shared).
	 */
	@Override
	public Object clone() {
		ValuesNode copy = (ValuesNode) super.clone();
		copy.rows = new ColumnDefinitions<Expression[]>(rows);
		return copy;
	}

	/**
	 * Makes the driver's UPSERT an upsert on the given key columns: a row whose key is already in
	 * the table updates the other columns it names. With no keys it is a plain INSERT; until keys
	 * are given it is written as the driver's UPSERT. An upsert that names no columns updates
	 * all the table's columns, as its INSERT would have written them.
	 */
	public void setConflictKeys(java.util.List<String> keys, java.util.List<String> tableColumns) {
		this.conflictKeys = keys;
		this.tableColumns = tableColumns;
	}

	/**
	 * Returns the SQL text: INSERT INTO table [(columns)] VALUES (...), (...) or the query; for an
	 * upsert, then ON CONFLICT (keys) DO UPDATE SET each other column to the value given for it.
	 */
	@Override
	public String toSql() {
		String sql = insertSql();
		if (conflictKeys == null || conflictKeys.isEmpty()) {
			return sql;
		}
		StringBuilder keys = new StringBuilder();
		StringBuilder sets = new StringBuilder();
		for (String key : conflictKeys) {
			keys.append(keys.length() == 0 ? "" : ", ").append(quoteName(key));
		}
		java.util.List<String> updated = new java.util.ArrayList<String>();
		for (Node column : getColumns() == null ? new ColumnDefinitions<Node>() : getColumns()) {
			updated.add(column.getName());
		}
		for (String column : updated.isEmpty() && tableColumns != null ? tableColumns : updated) {
			boolean key = false;
			for (String k : conflictKeys) {
				key |= k.equalsIgnoreCase(column);
			}
			if (!key) {
				String name = quoteName(column);
				sets.append(sets.length() == 0 ? "" : ", ").append(name).append(" = excluded.").append(name);
			}
		}
		return sql + " ON CONFLICT (" + keys + ") DO " + (sets.length() == 0 ? "NOTHING" : "UPDATE SET " + sets);
	}

	/** Returns the SQL text of the INSERT (or the driver's UPSERT) without the ON CONFLICT clause. */
	private String insertSql() {
		String keyword = "UPSERT".equals(getName()) && conflictKeys == null ? "UPSERT" : "INSERT";
		StringBuilder sb = new StringBuilder(keyword).append(" INTO ").append(tableSql(getTable()));
		ColumnDefinitions<Node> columns = getColumns();
		if (columns != null && !columns.isEmpty()) {
			sb.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(quoteName(columns.get(i).getName()));
			}
			sb.append(')');
		}
		if (subquery != null) {
			return sb.append(' ').append(sqlOf(subquery)).toString();
		}
		return sb.append(' ').append(new RowsQuery().toSql()).toString();
	}
}
