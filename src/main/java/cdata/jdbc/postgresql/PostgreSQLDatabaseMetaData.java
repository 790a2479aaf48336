package cdata.jdbc.postgresql;

import ValdeRo.AbstractDatabaseMetaData;
import ValdeRo.ConnectionInitializer;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/** The database metadata */
public class PostgreSQLDatabaseMetaData extends AbstractDatabaseMetaData implements DatabaseMetaData
{
  PostgreSQLDatabaseMetaData(ConnectionInitializer connInitializer) throws SQLException {
    super(connInitializer);
  }
}
