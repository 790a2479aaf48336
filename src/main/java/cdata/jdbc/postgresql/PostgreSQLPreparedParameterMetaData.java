/*
 * Exposes JDBC parameter metadata; all behaviour is inherited from the shared base class, which is
 * built from the parameter entries and cached table.
 */
package cdata.jdbc.postgresql;

import ValdeRo.CachedTable;
import ValdeRo.ColumnEntry;
import ValdeRo.ParameterMetaDataBase;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * The ParameterMetaData for Prepared Statements
 */
public class PostgreSQLPreparedParameterMetaData extends ParameterMetaDataBase implements ParameterMetaData
{
  /** Constructor */
  public PostgreSQLPreparedParameterMetaData(List<ColumnEntry> params, CachedTable cachedTable) throws SQLException {
    // Any SQLException the base constructor raises reaches the caller unchanged.
    super(params, cachedTable);
  }
}
