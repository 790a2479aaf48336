package ValdeRo;

/**
 * The options of the statements that the driver runs itself (type lookups, BEGIN, COMMIT, the
 * test query): no name, no cursor, no fetch size, read forward only.
 */
final class CommandOptions
{
	/** The options of a driver's statement. */
	public static final CommandOptions DEFAULT = new CommandOptions();

	private CommandOptions()
	{
	}

	/**
	 * Makes the statement context of a driver's statement.
	 *
	 * @param testConnection true for the query that tests the connection
	 */
	public Element create(boolean testConnection)
	{
		return new Options(testConnection ? "TestConnection" : "");
	}

	private static final class Options implements Element
	{
		private String name;
		private Element delegate;

		Options(String name)
		{
			this.name = name;
		}

		@Override
		public QueryText getStatement()
		{
			return null;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public void setName(String name)
		{
			this.name = name;
		}

		@Override
		public Element getDelegate()
		{
			return delegate;
		}

		@Override
		public void setDelegate(Element delegate)
		{
			this.delegate = delegate;
		}

		@Override
		public boolean matches(Connection3 connection)
		{
			return false;
		}

		@Override
		public boolean isClosed()
		{
			return false;
		}

		@Override
		public int getPriority()
		{
			return 0;
		}

		@Override
		public String getLabel()
		{
			return "";
		}

		@Override
		public boolean isDirty()
		{
			return false;
		}

		@Override
		public boolean isReady()
		{
			return false;
		}
	}
}
