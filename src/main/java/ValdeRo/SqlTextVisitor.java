package ValdeRo;

/**
 * A SQL dialect of the engine: the hooks of SqlEscaper through which a dialect reads and writes
 * what differs from the standard SQL that the engine parses and writes, plus the statements
 * that only the dialect knows. Each hook returns null (or its input) by default, meaning
 * "standard SQL"; a dialect (PostgresDdlParser, MysqlTextVisitor, NativeSqliteDialect, ...)
 * overrides the hooks it needs.
 */
public class SqlTextVisitor extends SqlEscaper
{
	/** Creates the standard SQL dialect. */
	public SqlTextVisitor()
	{
	}

	/**
	 * Reads a statement that only the dialect knows (PostgreSQL's COPY, MySQL's SHOW ...), the
	 * tokens standing at its first word.
	 *
	 * @param tokens the tokens of the statement
	 * @return the statement, or null when the statement is standard SQL (the tokens are then
	 *         left where they were)
	 */
	public ColumnDefault visitStatement(TokenStream tokens) throws Exception
	{
		return null;
	}

	/**
	 * Writes a statement in the dialect.
	 *
	 * @param statement the statement
	 * @return its SQL text, or null when the standard writer writes it
	 */
	public String statementToString(ColumnDefault statement) throws Exception
	{
		return null;
	}

	/**
	 * Returns how the dialect quotes identifiers and writes parameter markers: standard SQL
	 * by default.
	 */
	public Quoting getQuoting()
	{
		return Quoting.DEFAULT;
	}
}
