package ValdeRo;

/**
 * The PostgreSQL dialect of the SQL text sent through a JDBC driver: identifiers in double
 * quotes (a double quote in a name doubled), string literals in single quotes with the single
 * quotes doubled (standard_conforming_strings: a backslash is an ordinary character), ? as
 * parameter marker (the driver numbers them), unquoted identifiers stored in lower case.
 */
public class PostgresSqlVisitor extends DefaultEscaper
{
	/** Double-quoted identifiers, ? parameter markers, unquoted names folded to lower case. */
	private static final Quoting QUOTING = new Quoting("\"%s\"", "?", true, false, true, false, false);

	/** Creates the PostgreSQL dialect. */
	public PostgresSqlVisitor()
	{
	}

	@Override
	public Quoting getQuoting()
	{
		return QUOTING;
	}

	/**
	 * Writes a string literal as PostgreSQL reads it: a literal holding a backslash is written
	 * as an escape string (E'...', the backslashes doubled), so that it reads the same whatever
	 * standard_conforming_strings is; any other in plain single quotes.
	 */
	@Override
	public String quoteString(String value)
	{
		if (value != null && value.indexOf('\\') >= 0)
			return "E'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
		return super.quoteString(value);
	}

	/** Writes string literals with quoteString; other expressions are left to the tree. */
	@Override
	public String expressionToString(Expression expression) throws Exception
	{
		LiteralValue literal = expression == null ? null : expression.getLiteral();
		if (literal != null && expression == literal && literal.getDataType() == DataType.STRING
				&& literal.getObject() != null)
			return quoteString(literal.getStringValue(""));
		return super.expressionToString(expression);
	}
}
