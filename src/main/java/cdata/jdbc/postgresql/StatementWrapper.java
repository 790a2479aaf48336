package cdata.jdbc.postgresql;

import ValdeRo.JdbcWrapper;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Stands in front of the driver's Statement (a JdbcProxy): the application holds the wrapper, and
 * SqlExceptionTranslator.unwrap gives the driver's object behind it.
 */
public class StatementWrapper extends JdbcWrapper<Statement> implements Statement
{
  /** Stands in front of the driver's object. */
  public StatementWrapper(Statement impl)
  {
    super(impl);
  }

  public void addBatch(String arg0) throws SQLException { impl.addBatch(arg0); }
  public void cancel() throws SQLException { impl.cancel(); }
  public void clearBatch() throws SQLException { impl.clearBatch(); }
  public void clearWarnings() throws SQLException { impl.clearWarnings(); }
  public void close() throws SQLException { impl.close(); }
  public void closeOnCompletion() throws SQLException { impl.closeOnCompletion(); }
  public boolean execute(String arg0, int[] arg1) throws SQLException { return impl.execute(arg0, arg1); }
  public boolean execute(String arg0, String[] arg1) throws SQLException { return impl.execute(arg0, arg1); }
  public boolean execute(String arg0, int arg1) throws SQLException { return impl.execute(arg0, arg1); }
  public boolean execute(String arg0) throws SQLException { return impl.execute(arg0); }
  public int[] executeBatch() throws SQLException { return impl.executeBatch(); }
  public ResultSet executeQuery(String arg0) throws SQLException { return impl.executeQuery(arg0); }
  public int executeUpdate(String arg0, int[] arg1) throws SQLException { return impl.executeUpdate(arg0, arg1); }
  public int executeUpdate(String arg0, String[] arg1) throws SQLException { return impl.executeUpdate(arg0, arg1); }
  public int executeUpdate(String arg0, int arg1) throws SQLException { return impl.executeUpdate(arg0, arg1); }
  public int executeUpdate(String arg0) throws SQLException { return impl.executeUpdate(arg0); }
  public Connection getConnection() throws SQLException { return impl.getConnection(); }
  public int getFetchDirection() throws SQLException { return impl.getFetchDirection(); }
  public int getFetchSize() throws SQLException { return impl.getFetchSize(); }
  public ResultSet getGeneratedKeys() throws SQLException { return impl.getGeneratedKeys(); }
  public int getMaxFieldSize() throws SQLException { return impl.getMaxFieldSize(); }
  public int getMaxRows() throws SQLException { return impl.getMaxRows(); }
  public boolean getMoreResults() throws SQLException { return impl.getMoreResults(); }
  public boolean getMoreResults(int arg0) throws SQLException { return impl.getMoreResults(arg0); }
  public int getQueryTimeout() throws SQLException { return impl.getQueryTimeout(); }
  public ResultSet getResultSet() throws SQLException { return impl.getResultSet(); }
  public int getResultSetConcurrency() throws SQLException { return impl.getResultSetConcurrency(); }
  public int getResultSetHoldability() throws SQLException { return impl.getResultSetHoldability(); }
  public int getResultSetType() throws SQLException { return impl.getResultSetType(); }
  public int getUpdateCount() throws SQLException { return impl.getUpdateCount(); }
  public SQLWarning getWarnings() throws SQLException { return impl.getWarnings(); }
  public boolean isCloseOnCompletion() throws SQLException { return impl.isCloseOnCompletion(); }
  public boolean isClosed() throws SQLException { return impl.isClosed(); }
  public boolean isPoolable() throws SQLException { return impl.isPoolable(); }
  public void setCursorName(String arg0) throws SQLException { impl.setCursorName(arg0); }
  public void setEscapeProcessing(boolean arg0) throws SQLException { impl.setEscapeProcessing(arg0); }
  public void setFetchDirection(int arg0) throws SQLException { impl.setFetchDirection(arg0); }
  public void setFetchSize(int arg0) throws SQLException { impl.setFetchSize(arg0); }
  public void setMaxFieldSize(int arg0) throws SQLException { impl.setMaxFieldSize(arg0); }
  public void setMaxRows(int arg0) throws SQLException { impl.setMaxRows(arg0); }
  public void setPoolable(boolean arg0) throws SQLException { impl.setPoolable(arg0); }
  public void setQueryTimeout(int arg0) throws SQLException { impl.setQueryTimeout(arg0); }
}
