package ValdeRo;

/**
 * Writes the SQL text of a statement in a dialect, for messages (a new SqlWriter each time,
 * since a writer gathers text).
 */
public class StatementTextWriter {

	private final SqlTextVisitor dialect;

	/**
	 * Creates a writer.
	 *
	 * @param dialect the dialect, or null for standard SQL
	 */
	public StatementTextWriter(SqlTextVisitor dialect) {
		this.dialect = dialect;
	}

	/** Returns the SQL text of a statement. */
	public String write(ColumnDefault statement) {
		return SqlWriter.create(dialect).toSql(statement);
	}
}
