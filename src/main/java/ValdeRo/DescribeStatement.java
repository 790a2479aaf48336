package ValdeRo;

/**
 * A MySQL DESCRIBE (DESC, EXPLAIN) statement: either the columns of a table
 * ({@code DESCRIBE table [column | 'pattern']}) or the plan of a query
 * ({@code EXPLAIN [options] query}).
 */
public class DescribeStatement extends MysqlStatement {

	private String column;
	private String query;

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing at DESCRIBE, DESC or EXPLAIN
	 * @param dialect the dialect that reads it
	 */
	public DescribeStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(dialect);
		ts.next();
		Token next = ts.peek();
		if (next.type == TokenType.Open || isQueryStart(next) || next.matches("EXTENDED") || next.matches("PARTITIONS")
				|| next.matches("FORMAT") || next.matches("ANALYZE")) {
			query = readRest(ts);
			if (query.isEmpty()) {
				throw ts.error(Messages.localize("Expected a query after EXPLAIN."));
			}
		}
		else {
			setTable(NodeParser.parseObjectName(ts, dialect));
			if (!ts.peek().isEnd()) {
				// a column name, or a pattern with % and _ (quoted or not)
				Token t = ts.peek();
				column = t.type == TokenType.Str && ts.peekAhead().isEnd() ? ts.next().text : readRest(ts);
			}
		}
		finish(ts, true);
	}

	private static boolean isQueryStart(Token t) {
		return !t.quoted && (t.matches("SELECT") || t.matches("WITH") || t.matches("INSERT") || t.matches("UPDATE")
				|| t.matches("DELETE") || t.matches("REPLACE") || t.matches("TABLE"));
	}

	/** Tells whether the statement asks for the plan of a query (else for the columns of a table). */
	public boolean isExplain() {
		return query != null;
	}

	/** Returns the query whose plan is asked for (with its options), or null. */
	public String getQuery() {
		return query;
	}

	/** Returns the column name or pattern (with % and _) the columns are filtered by, or null. */
	public String getColumn() {
		return column;
	}
}
