package cdata.jdbc.postgresql;

import ValdeRo.PooledLogicalConnection;
import ValdeRo.SqlExceptionTranslator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A PooledConnection object is a connection object that provides hooks
 * for connection pool management. A PooledConnection object represents
 * a physical connection to a data source. The connection can be managed
 * by an application server so that the connection can be reused. When a
 * connection is not being used, the server can close the connection and
 * return it to the pool. A PooledConnection object is ignorant of pooling,
 * and the same PooledConnection object may be pooled or not without any
 * side-effects.
 */
public class PostgreSQLPooledConnection implements PooledConnection {

  /** Event id for a closed connection */
  private static final int CONNECTION_CLOSED = 1;
  /** Event id for a connection error */
  private static final int CONNECTION_ERROR_OCCURRED = 2;

  /** Connection event listeners vector */
  private final Vector<ConnectionEventListener> connectionEventListeners;
  /** Physical connection */
  private Connection physicalConnection;
  /** Logical connection */
  private Connection logicalConnection;

  /**
   * Constructor
   *
   * @param connection        Connection to the physical database
   *
   * @throws SQLException In an error occurs
   */
  PostgreSQLPooledConnection(final Connection connection) throws SQLException {
    this.connectionEventListeners = new Vector<ConnectionEventListener>();

    // Save a reference to the physical connection.
    this.physicalConnection = connection;

    // Do not create a logical connection until the getConnection method is called.
    this.logicalConnection = null;
  }

  /**
   * Returns a logical connection to the physical source represented
   * by the PooledConnection
   *
   * @return DataBaseConnection      Logical Connection
   *
   * @throws SQLException In an error occurs
   */
  @Override
  public Connection getConnection() throws SQLException {

    if (this.physicalConnection == null) {
      fireConnectionEvent(CONNECTION_ERROR_OCCURRED, new Exception("Invalid physical connection."));
    }

    if (this.logicalConnection == null) {
      this.logicalConnection = new PooledLogicalConnection(this.physicalConnection, this);
    }

    return this.logicalConnection;
  }

  /**
   * Registers an application as a ConnectionEventListener for
   * the same object represented by this PooledConnection object.
   *
   * @param listener    ConnectionEventListener
   */
  @Override
  public void addConnectionEventListener(final ConnectionEventListener listener) {
    synchronized (this.connectionEventListeners) {
      this.connectionEventListeners.add(listener);
    }
  }

  /**
   * Closes the logical and the physical connection and removes
   * all registered ConnectionEventListeners.
   *
   * @throws SQLException In an error occurs
   */
  @Override
  public void close() throws SQLException {
    synchronized (this) {
      if (null != this.logicalConnection) {
        this.logicalConnection.close();
        this.logicalConnection = null;
      }
      
      if (null != this.physicalConnection) {
        this.physicalConnection.close();
        this.physicalConnection = null;
      }
    }
    
    synchronized (this.connectionEventListeners) {
      this.connectionEventListeners.clear();
    }
  }

  /**
   * Removes the specified application as a ConnectionEventListener
   * for this PooledConnection object.
   *
   * @param listener    ConnectionEventListener
   */
  @Override
  public void removeConnectionEventListener(final ConnectionEventListener listener) {
    synchronized (this.connectionEventListeners) {
      this.connectionEventListeners.remove(listener);
    }
  }

  /**
   * Registers an application as a StatementEventListener for
   * the same object represented by this PooledConnection object.
   * Not supported.
   *
   * @param listener    StatementEventListener
   */
  @Override
  public void addStatementEventListener(final StatementEventListener listener) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Removes the specified application as a StatementEventListener
   * for this PooledConnection object. Not supported.
   *
   * @param listener    StatementEventListener
   */
  @Override
  public void removeStatementEventListener(final StatementEventListener listener) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Raise a connection event
   * 
   * @param eventId     Event id
   * @param exception   Exception
   */
  public void fireConnectionEvent(final int eventId, final Exception exception) {
    synchronized (this.connectionEventListeners) {
      for (int index = 0; index < this.connectionEventListeners.size(); index++) {
        final ConnectionEventListener cel = (ConnectionEventListener) this.connectionEventListeners.elementAt(index);
        if (cel != null) {
          final ConnectionEvent connectionEvent = new ConnectionEvent(this, SqlExceptionTranslator.translate(exception));
          switch (eventId) {
            case CONNECTION_CLOSED:
              cel.connectionClosed(connectionEvent);
              break;

            case CONNECTION_ERROR_OCCURRED:
              cel.connectionErrorOccurred(connectionEvent);
              break;
          }
        }
      }
    }
  }
}
