/*
 * Implements JDBC ResultSetMetaData; all behaviour is inherited from the shared base, which is
 * built from the column specs and column default.
 */
package cdata.jdbc.postgresql;

import ValdeRo.AbstractResultSetMetaData;
import ValdeRo.ColumnDefault;
import ValdeRo.ColumnSpec;
import ValdeRo.ConnectionInitializer;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/** The result set metadata */
public class PostgreSQLResultSetMetaData extends AbstractResultSetMetaData implements ResultSetMetaData
{
  /**
   * Package-private constructor; only code in this package builds it.
   */
  PostgreSQLResultSetMetaData(ConnectionInitializer connInitializer, ColumnSpec[] columns, ColumnDefault columnDefault) throws SQLException {
    super(connInitializer, columns, columnDefault);
  }
}
