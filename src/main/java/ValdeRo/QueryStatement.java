package ValdeRo;

/**
 * A statement that runs a query: the SELECT the engine's statement executor rewrites and runs
 * (through its select and update runners), and whose table definitions (the tables it declares
 * before its query) the table resolver reads.
 */
public class QueryStatement extends SelectStatement {

	/**
	 * Creates a query statement.
	 *
	 * @param escaper the dialect that parsed the statement, or null
	 */
	public QueryStatement(SqlEscaper escaper) {
		super(escaper);
	}
}
