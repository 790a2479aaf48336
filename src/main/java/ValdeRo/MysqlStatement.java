package ValdeRo;

/**
 * The base of the statements that only the MySQL dialect reads (SHOW, SET, DESCRIBE, GRANT ...,
 * see MysqlTextVisitor): each one reads its parts from the tokens and keeps the text it was read
 * from, which it writes back.
 */
public abstract class MysqlStatement extends ColumnDefault {

	/** The text the statement was read from. */
	protected String text = "";

	/**
	 * Creates a statement.
	 *
	 * @param dialect the dialect that reads the statement, or null
	 */
	protected MysqlStatement(SqlTextVisitor dialect) {
		super(dialect);
	}

	/** Returns the text the statement was read from. */
	public String getText() {
		return text;
	}

	/** Returns the SQL text of the statement: the text it was read from. */
	public String toSql() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}

	/**
	 * Reads the tokens up to the end of the statement (a semicolon or the end of the text, not
	 * read) and returns their text; comments are skipped.
	 *
	 * @param ts the tokens
	 * @return the text, empty when the statement ends there
	 */
	protected static String readRest(TokenStream ts) throws Exception {
		String sql = ts.getSql();
		int start = -1;
		int end = -1;
		while (!ts.peek().isEnd()) {
			Token t = ts.next();
			if (t.type == TokenType.Comment) {
				continue;
			}
			if (start < 0) {
				start = t.start;
			}
			end = t.end;
		}
		return start < 0 ? "" : sql.substring(start, end);
	}

	/**
	 * Ends the reading of the statement: reads what is left of it (which must be nothing, unless
	 * the statement allows more) and keeps the text of the statement.
	 *
	 * @param ts the tokens
	 * @param strict whether tokens left over are an error
	 * @return the text left over
	 */
	protected String finish(TokenStream ts, boolean strict) throws Exception {
		String rest = readRest(ts);
		if (strict && !rest.isEmpty()) {
			throw ts.error(Messages.format("Unexpected text at the end of the statement: {0}", rest));
		}
		String sql = ts.getSql();
		Token last = ts.current();
		int end = last == null || last.isEnd() ? sql.length() : Math.min(sql.length(), last.end);
		text = sql.substring(0, end).trim();
		if (text.endsWith(";")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		return rest;
	}

	/**
	 * Reads a name: a word, a quoted name or a string (the text of each, without its quotes).
	 *
	 * @param ts the tokens
	 * @param what what the name stands for, for the error
	 */
	protected static String readName(TokenStream ts, String what) throws Exception {
		Token t = ts.next();
		if (t.type != TokenType.Identifier && t.type != TokenType.Str && t.type != TokenType.Number) {
			throw ts.error(Messages.format("Expected {0} but found {1}.", what, t.text));
		}
		return t.text;
	}

	/**
	 * Reads IF EXISTS (or IF NOT EXISTS when not is true) if it stands next.
	 *
	 * @return whether it stood there
	 */
	protected static boolean readIfExists(TokenStream ts, boolean not) throws Exception {
		int mark = ts.mark();
		if (!ts.consume("IF")) {
			return false;
		}
		if ((not && !ts.consume("NOT")) || !ts.consume("EXISTS")) {
			ts.reset(mark);
			return false;
		}
		return true;
	}

	@Override
	public void check(Visitor2 visitor) throws Exception {
		// the statement names no table of the data source
	}
}
