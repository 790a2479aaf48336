package ValdeRo;

class StatementExecutor2 extends AbstractTask
{
	/** The statement that connect() prepares on the session, with the parameter values of the run. */
	private DatabaseConnection2 connection;

	@Override
	protected void initialize() throws Exception
	{
		// NOP
	}

	@Override
	protected Connection2 decorate(Connection2 ci) throws Exception
	{
		return ci;
	}

	@Override
	public Connection2 connect() throws Exception
	{
		connection = openConnection(getSession(), new ConnectionContext(commandText, parameters, null, null));
		return getSession().execute(connection, mode, listener);
	}

}
