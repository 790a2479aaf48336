/*
 * Runs statements by handing each process, processSession or execute call to a fresh
 * StatementExecutor given the current session, so no executor state survives between calls.
 */
package ValdeRo;

class DelegatingStatement extends DelegatingSession implements QueryRunner {

	/**
	 * @param connection
	 * @param statement
	 */
	public DelegatingStatement ( DatabaseConnection connection, Connection3 statement) {
		super(connection, statement);
	}
	@Override
	public ConnectionContext2 process ( ConnectionContext tx) throws Exception {
		StatementExecutor impl = new StatementExecutor();
		impl.setSession(this.session);
		return impl.process(tx);
	}
	@Override
	public ConnectionContext2 processSession ( DatabaseConnection2 session) throws Exception {
		StatementExecutor impl = new StatementExecutor();
		impl.setSession(this.session);
		return impl.processSession(session);
	}
	@Override
	public ConnectionContext2 execute ( ConnectionContext tx) throws Exception {
		StatementExecutor impl = new StatementExecutor();
		impl.setSession(this.session);
		return impl.execute(tx);
	}
	/**
	 * Replaces the session that every later call passes to its new executor.
	 */
	@Override
	public void setSession ( DatabaseConnection session) {
		this.session = session;
	}	
}
