/*
 * Runs statements in pass-through mode: validation does nothing, each opened connection is flagged
 * as pass-through, and connections are returned unwrapped.
 */
package ValdeRo;

public class PassThroughStatement extends AbstractStatementExecutor {	
	@Override
	public void validate() throws Exception {}

	@Override
	protected DatabaseConnection2 openConnection(Connection3 connData, ConnectionContext connectionContext) throws Exception {
		DatabaseConnection2 con = super.openConnection(connData, connectionContext);
		// A null from the base is passed on unchanged.
		if (con != null) {
			con.setPassThrough(true);
		}

		return con;
	}
	
	@Override
	public Connection2 connect() throws Exception {
		return this.createConnection();
	}

	@Override
	protected Connection2 wrapConnection(Connection2 con) throws Exception {
		return con;
	}
}
