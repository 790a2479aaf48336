/*
 * Runs a native SQL statement by passing its text through a PassThroughStatement that is
 * configured from the wrapped session. Other statement types are rejected.
 */
package ValdeRo;

public class NativeExecuteHandler extends DelegatingSession {
	public NativeExecuteHandler(DatabaseConnection db, Connection3 session) {
		super(db,session);
	}
	
	
	@Override
	public Connection2 execute(DatabaseConnection2 db,  ColumnList pl, int maxrows) throws Exception {
		// The statement is read from the command on the connection's session, not from the column
		// list or the row limit. Neither of those is used here.
		Node stmt = db.getSession().getCommand().getStatement();
		if (stmt instanceof NativeExecuteStatement) {
			NativeExecuteStatement stm=(NativeExecuteStatement)stmt;
			QueryText query=QueryText.of(stm.getSql());
			PassThroughStatement statement=new PassThroughStatement( );
			// The wrapped session must also be a ConnectionProperties, or this cast throws
			// ClassCastException.
			statement.setProperties((ConnectionProperties)this.session);
			statement.setQuery(query);
			statement.setMode(1);
			statement.execute();
			return statement.getResult();
		}
		else {
			// Reached for any other node type, including a null statement.
			throw ErrorBuilder.create(ProtocolCategory.CORE, "Expect a SqlNativeExecuteStatement.");
		}
	}
	
	
	
	
}
