package ValdeRo;

/**
 * A statement that a client prepared, as parsed: its parameters and the columns it returns.
 */
final class ParsedStatement {

	private static final java.util.Set<String> QUERIES = new java.util.HashSet<String>(
			java.util.Arrays.asList("SELECT", "WITH", "SHOW", "VALUES", "TABLE", "EXPLAIN", "DESCRIBE", "DESC"));

	/**
	 * Returns whether the statement returns rows rather than an update count: its first word
	 * is SELECT, WITH, SHOW, VALUES, TABLE, EXPLAIN, DESCRIBE or DESC.
	 */
	public boolean returnsResultSet() {
		String text = sql.trim();
		int end = 0;
		while (end < text.length() && Character.isLetter(text.charAt(end))) {
			end++;
		}
		return QUERIES.contains(text.substring(0, end).toUpperCase(java.util.Locale.ROOT));
	}

	/**
	 * A parameter of the statement.
	 */
	static final class Parameter {
		private final String name;

		/** @param name the name of the parameter ("?" for a positional one) */
		Parameter(String name) {
			this.name = name;
		}

		/** @return the name of the parameter */
		public String getName() {
			return name;
		}
	}

	/**
	 * A column that the statement returns.
	 */
	static final class Column {
		private final String tableName;
		private final String columnName;

		/**
		 * @param tableName  the table the column comes from ("" where none)
		 * @param columnName the name of the column
		 */
		Column(String tableName, String columnName) {
			this.tableName = tableName;
			this.columnName = columnName;
		}

		/** @return the table the column comes from */
		public String getTableName() {
			return tableName;
		}

		/** @return the name of the column */
		public String getColumnName() {
			return columnName;
		}
	}

	private final String sql;
	private final Parameter[] parameters;
	private final Column[] columns;

	/**
	 * @param sql        the text of the statement
	 * @param parameters its parameters, in order
	 * @param columns    the columns it returns, in order
	 */
	ParsedStatement(String sql, Parameter[] parameters, Column[] columns) {
		this.sql = sql;
		this.parameters = parameters == null ? new Parameter[0] : parameters;
		this.columns = columns == null ? new Column[0] : columns;
	}

	/** @return the text of the statement */
	public String getSql() {
		return sql;
	}

	/** @return the parameters, in order */
	public Parameter[] getParameters() {
		return parameters;
	}

	/** @return the columns, in order */
	public Column[] getColumns() {
		return columns;
	}
}
