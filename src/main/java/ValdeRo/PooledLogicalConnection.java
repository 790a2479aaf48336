package ValdeRo;

import cdata.jdbc.postgresql.PostgreSQLPooledConnection;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The logical connection that a pooled connection hands out: each operation goes to the pooled
 * physical connection. Closing it reports connectionClosed to the pooled connection's listeners
 * and leaves the physical connection open for the next user; an error that leaves the connection
 * unusable (SQL state class 08) reports connectionErrorOccurred.
 */
public class PooledLogicalConnection implements Connection
{
	/** Event id for a closed connection (see PostgreSQLPooledConnection.fireConnectionEvent). */
	private static final int CONNECTION_CLOSED = 1;
	/** Event id for a connection error. */
	private static final int CONNECTION_ERROR_OCCURRED = 2;

	private final Connection physicalConnection;
	private final PostgreSQLPooledConnection pooledConnection;

	/**
	 * @param physicalConnection the pooled physical connection
	 * @param pooledConnection the pooled connection whose listeners hear of the close and errors
	 */
	public PooledLogicalConnection(Connection physicalConnection, PostgreSQLPooledConnection pooledConnection)
	{
		this.physicalConnection = physicalConnection;
		this.pooledConnection = pooledConnection;
	}

	/** Returns the physical connection (it fails with 08003 once the pooled connection closed it). */
	private Connection physical()
	{
		return physicalConnection;
	}

	/** Reports an error that leaves the physical connection unusable, and returns it. */
	private SQLException failed(SQLException e)
	{
		if (e.getSQLState() != null && e.getSQLState().startsWith("08"))
		{
			pooledConnection.fireConnectionEvent(CONNECTION_ERROR_OCCURRED, e);
		}
		return e;
	}

	/**
	 * Hands the physical connection back to the pool: the listeners hear connectionClosed. The
	 * pooled connection hands this same logical connection to its next user, so it stays usable.
	 */
	@Override
	public void close() throws SQLException
	{
		pooledConnection.fireConnectionEvent(CONNECTION_CLOSED, null);
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		return physicalConnection.isClosed();
	}

	@Override
	public void abort(Executor executor) throws SQLException
	{
		close();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return iface.isInstance(this) ? iface.cast(this) : physical().unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this) || physical().isWrapperFor(iface);
	}

	public void clearWarnings() throws SQLException { try { physical().clearWarnings(); } catch (SQLException e) { throw failed(e); } }
	public void commit() throws SQLException { try { physical().commit(); } catch (SQLException e) { throw failed(e); } }
	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException { try { return physical().createArrayOf(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public Blob createBlob() throws SQLException { try { return physical().createBlob(); } catch (SQLException e) { throw failed(e); } }
	public Clob createClob() throws SQLException { try { return physical().createClob(); } catch (SQLException e) { throw failed(e); } }
	public NClob createNClob() throws SQLException { try { return physical().createNClob(); } catch (SQLException e) { throw failed(e); } }
	public SQLXML createSQLXML() throws SQLException { try { return physical().createSQLXML(); } catch (SQLException e) { throw failed(e); } }
	public Statement createStatement() throws SQLException { try { return physical().createStatement(); } catch (SQLException e) { throw failed(e); } }
	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException { try { return physical().createStatement(arg0, arg1, arg2); } catch (SQLException e) { throw failed(e); } }
	public Statement createStatement(int arg0, int arg1) throws SQLException { try { return physical().createStatement(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public Struct createStruct(String arg0, Object[] arg1) throws SQLException { try { return physical().createStruct(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public boolean getAutoCommit() throws SQLException { try { return physical().getAutoCommit(); } catch (SQLException e) { throw failed(e); } }
	public String getCatalog() throws SQLException { try { return physical().getCatalog(); } catch (SQLException e) { throw failed(e); } }
	public Properties getClientInfo() throws SQLException { try { return physical().getClientInfo(); } catch (SQLException e) { throw failed(e); } }
	public String getClientInfo(String arg0) throws SQLException { try { return physical().getClientInfo(arg0); } catch (SQLException e) { throw failed(e); } }
	public int getHoldability() throws SQLException { try { return physical().getHoldability(); } catch (SQLException e) { throw failed(e); } }
	public DatabaseMetaData getMetaData() throws SQLException { try { return physical().getMetaData(); } catch (SQLException e) { throw failed(e); } }
	public int getNetworkTimeout() throws SQLException { try { return physical().getNetworkTimeout(); } catch (SQLException e) { throw failed(e); } }
	public String getSchema() throws SQLException { try { return physical().getSchema(); } catch (SQLException e) { throw failed(e); } }
	public int getTransactionIsolation() throws SQLException { try { return physical().getTransactionIsolation(); } catch (SQLException e) { throw failed(e); } }
	public Map<String, Class<?>> getTypeMap() throws SQLException { try { return physical().getTypeMap(); } catch (SQLException e) { throw failed(e); } }
	public SQLWarning getWarnings() throws SQLException { try { return physical().getWarnings(); } catch (SQLException e) { throw failed(e); } }
	public boolean isReadOnly() throws SQLException { try { return physical().isReadOnly(); } catch (SQLException e) { throw failed(e); } }
	public boolean isValid(int arg0) throws SQLException { try { return physical().isValid(arg0); } catch (SQLException e) { throw failed(e); } }
	public String nativeSQL(String arg0) throws SQLException { try { return physical().nativeSQL(arg0); } catch (SQLException e) { throw failed(e); } }
	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException { try { return physical().prepareCall(arg0, arg1, arg2, arg3); } catch (SQLException e) { throw failed(e); } }
	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException { try { return physical().prepareCall(arg0, arg1, arg2); } catch (SQLException e) { throw failed(e); } }
	public CallableStatement prepareCall(String arg0) throws SQLException { try { return physical().prepareCall(arg0); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException { try { return physical().prepareStatement(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException { try { return physical().prepareStatement(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException { try { return physical().prepareStatement(arg0, arg1, arg2, arg3); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException { try { return physical().prepareStatement(arg0, arg1, arg2); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException { try { return physical().prepareStatement(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public PreparedStatement prepareStatement(String arg0) throws SQLException { try { return physical().prepareStatement(arg0); } catch (SQLException e) { throw failed(e); } }
	public void releaseSavepoint(Savepoint arg0) throws SQLException { try { physical().releaseSavepoint(arg0); } catch (SQLException e) { throw failed(e); } }
	public void rollback() throws SQLException { try { physical().rollback(); } catch (SQLException e) { throw failed(e); } }
	public void rollback(Savepoint arg0) throws SQLException { try { physical().rollback(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setAutoCommit(boolean arg0) throws SQLException { try { physical().setAutoCommit(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setCatalog(String arg0) throws SQLException { try { physical().setCatalog(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException { try { physical().setClientInfo(arg0, arg1); } catch (SQLClientInfoException e) { failed(e); throw e; } }
	public void setClientInfo(Properties arg0) throws SQLClientInfoException { try { physical().setClientInfo(arg0); } catch (SQLClientInfoException e) { failed(e); throw e; } }
	public void setHoldability(int arg0) throws SQLException { try { physical().setHoldability(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException { try { physical().setNetworkTimeout(arg0, arg1); } catch (SQLException e) { throw failed(e); } }
	public void setReadOnly(boolean arg0) throws SQLException { try { physical().setReadOnly(arg0); } catch (SQLException e) { throw failed(e); } }
	public Savepoint setSavepoint() throws SQLException { try { return physical().setSavepoint(); } catch (SQLException e) { throw failed(e); } }
	public Savepoint setSavepoint(String arg0) throws SQLException { try { return physical().setSavepoint(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setSchema(String arg0) throws SQLException { try { physical().setSchema(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setTransactionIsolation(int arg0) throws SQLException { try { physical().setTransactionIsolation(arg0); } catch (SQLException e) { throw failed(e); } }
	public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException { try { physical().setTypeMap(arg0); } catch (SQLException e) { throw failed(e); } }
}
