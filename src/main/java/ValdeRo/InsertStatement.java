package ValdeRo;

/**
 * An INSERT that the engine builds itself (not parsed): the table, the columns and the values
 * it sets, as a {@link ValuesNode}.
 */
public class InsertStatement extends ValuesNode {

	/**
	 * Creates an INSERT with no table yet.
	 *
	 * @param escaper the dialect of the statement, or null
	 */
	public InsertStatement(SqlEscaper escaper) {
		super(escaper, null);
	}

	/**
	 * Returns the SQL text. When no rows and no query were given, the values given to the
	 * columns (each column a node carrying its value) make the one row of the VALUES clause.
	 */
	@Override
	public String toSql() {
		ColumnDefinitions<Node> columns = getColumns();
		if (getRowMatrix().isEmpty() && getSubquery() == null && columns != null && !columns.isEmpty()) {
			Expression[] row = new Expression[columns.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = columns.get(i).getValue();
				if (row[i] == null) {
					return super.toSql();
				}
			}
			InsertStatement copy = (InsertStatement) clone();
			copy.getRowMatrix().add(row);
			return copy.toSql();
		}
		return super.toSql();
	}
}
