package ValdeRo;

/**
 * The context of a statement of the driver run on the PostgreSQL connection: the query and the
 * name come from the driver's statement.
 */
class PgStatementContext extends StatementContext
{
	private final DatabaseConnection2 source;

	/**
	 * Creates the context of a statement.
	 *
	 * @param statement the driver's statement
	 * @param scrollable whether its result scrolls back
	 */
	public PgStatementContext(DatabaseConnection2 statement, boolean scrollable)
	{
		super(queryOf(statement), statement == null ? null : statement.getUrl());
		this.source = statement;
		setScrollable(scrollable);
	}

	private static QueryText queryOf(DatabaseConnection2 statement)
	{
		ConnectionContext context = statement == null ? null : statement.getSession();
		return context == null ? null : context.getQuery();
	}

	/** Returns the driver's statement. */
	public DatabaseConnection2 getSource()
	{
		return source;
	}
}
