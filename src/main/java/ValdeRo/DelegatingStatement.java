/*
 * Runs statement work through a SessionRunner bound to the stored session, creating a fresh runner
 * for each call so no runner state carries over. setSession or configure replaces the session that
 * later calls bind. The QueryRunner-named methods only forward to execute, processSession and
 * process.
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
		// The session is set before processing, so a session replaced by setSession affects only
		// calls made after it.
		SessionRunner impl = new SessionRunner();
		impl.setSession(this.session);
		return impl.process(tx);
	}
	@Override
	public ConnectionContext2 processSession ( DatabaseConnection2 session) throws Exception {
		SessionRunner impl = new SessionRunner();
		impl.setSession(this.session);
		return impl.processSession(session);
	}
	@Override
	public ConnectionContext2 execute ( ConnectionContext tx) throws Exception {
		SessionRunner impl = new SessionRunner();
		impl.setSession(this.session);
		return impl.execute(tx);
	}
	@Override
	public void setSession ( DatabaseConnection session) {
		this.session = session;
	}	

	// QueryRunner's operations, under its own names.

	public void configure(DatabaseConnection connection) {
		setSession(connection);
	}

	/**
	 * createSession maps to execute and startSession to process, so the name pairs don't line up
	 * one for one.
	 */
	public ConnectionContext2 createSession(ConnectionContext context) throws Exception {
		return execute(context);
	}

	public ConnectionContext2 attachSession(DatabaseConnection2 statement) throws Exception {
		return processSession(statement);
	}

	public ConnectionContext2 startSession(ConnectionContext context) throws Exception {
		return process(context);
	}
}
