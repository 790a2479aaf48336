package ValdeRo;

/**
 * A statement that the driver does not parse: its text goes to the server as it is (a native
 * query, or a statement given as the server's own SQL).
 */
public class RawCommand extends ColumnDefault
{
	/** The text of the statement. */
	private final String sql;

	/**
	 * Takes the text of a token stream as it is.
	 *
	 * @param tokens the statement's tokens
	 * @param document the dialect, or null
	 */
	public RawCommand(TokenStream tokens, SqlTextVisitor document)
	{
		super(document);
		String text = tokens.getSql();
		this.sql = text == null ? "" : text.trim();
	}

	/** Returns the text of the statement. */
	public String getSql()
	{
		return sql;
	}

	@Override
	public String toString()
	{
		return sql;
	}
}
