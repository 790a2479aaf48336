package ValdeRo;

/**
 * The options of the catalog queries that the driver runs itself: those of
 * {@link CommandOptions#DEFAULT} (no name, no cursor, no fetch size).
 */
final class StatementDefaults
{
	/** The single instance. */
	public static final StatementDefaults INSTANCE = new StatementDefaults();

	private StatementDefaults()
	{
	}

	/** Makes the statement context of a catalog query. */
	public Element getOptions()
	{
		return CommandOptions.DEFAULT.create(false);
	}
}
