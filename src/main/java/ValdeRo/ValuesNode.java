package ValdeRo;

/**
 * An INSERT of the tree with the rows it adds: INSERT INTO table [(columns)] VALUES (row), (row)
 * ..., or INSERT INTO table [(columns)] followed by a query. Each row of the VALUES clause is an
 * array of expressions, one per column (the row matrix).
 */
public class ValuesNode extends QueryNode {

	/** The rows of the VALUES clause, each an array of expressions. */
	private ColumnDefinitions<Expression[]> rows = new ColumnDefinitions<Expression[]>();

	/** The query whose rows are inserted instead of a VALUES clause, or null. */
	private QueryNode subquery;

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
	 * Returns the rows of the VALUES clause (same as getRowMatrix).
	 */
	public ColumnDefinitions<Expression[]> getRows() {
		return rows;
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
	 * Returns the SQL text: INSERT INTO table [(columns)] VALUES (...), (...) or the query.
	 */
	@Override
	public String toSql() {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(tableSql(getTable()));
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
		sb.append(" VALUES ");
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
