package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Logic for building the foreignKeys result set.
 */
class ForeignKeysResult extends BaseTable {

  /**
   * Construct a new ForeignKeysResult.
   * 
   * @throws Exception
   */
  public ForeignKeysResult() throws Exception {

    super("sys_foreignkeys");

  }

  /**
   * Set the column definitions for the returned result set.
   * 
   * @throws Exception
   */
  @Override
  public void defineColumns() throws Exception {
    
    columns = new ColumnSpec[14];
    
    columns[0] = sizedColumn(0, "CatalogName", 255);
    columns[1] = sizedColumn(1, "SchemaName", 255);
    columns[2] = sizedColumn(2, "TableName", 512);
    columns[3] = sizedColumn(3, "ColumnName", 512);
    columns[4] = sizedColumn(4, "PrimaryKeyName", 255);
    columns[5] = sizedColumn(5, "ForeignKeyName", 255);
    columns[6] = sizedColumn(6, "ReferencedCatalogName", 512);
    columns[7] = sizedColumn(7, "ReferencedSchemaName", 512);
    columns[8] = sizedColumn(8, "ReferencedTableName", 512);
    columns[9] = sizedColumn(9, "ReferencedColumnName", 512);
    columns[10] = sizedColumn(10, "ForeignKeyType", 20);
    columns[11] = column(11, "KeySeq");
    columns[12] = column(12, "UpdateRule");
    columns[13] = column(13, "DeleteRule");
    
    super.defineColumns();
    
  }

  @Override
  public List<ResultRow> getRows(Connection3 connection, Node node, ColumnList visibleColumns) throws Exception {
    
    // Extract the properties from the MetadataConnection object.
    ConnectionProperties props = (ConnectionProperties) ((AbstractConnection) connection)
        .getConnection();

    // Get the values for the function's arguments.
    String foreignKeyType = getArgument(node, "ForeignKeyType", visibleColumns);
    StringBuilder foreignKeyTypeFormatted = new StringBuilder();
    StringUtils.normalize(foreignKeyType, foreignKeyTypeFormatted);
    
    // Catalog, schema, and table are relative to the side of the join which will display.
    // (Anything other than FOREIGNKEY_TYPE_EXPORT is treated as FOREIGNKEY_TYPE_IMPORT.)
    int importExport;
    BaseTable.Filter catalog, schema, table;
    if (StringUtils.equalsIgnoreCase("FOREIGNKEY_TYPE_EXPORT", foreignKeyTypeFormatted.toString())) {
      importExport = 2;
      catalog = getFilter(node, "ReferencedCatalogName", visibleColumns);
      schema = getFilter(node, "ReferencedSchemaName", visibleColumns);
      table = getFilter(node, "ReferencedTableName", visibleColumns);
    } else {
      importExport = 1;
      catalog = getFilter(node, "CatalogName", visibleColumns);
      schema = getFilter(node, "SchemaName", visibleColumns);
      table = getFilter(node, "TableName", visibleColumns);
    }

    ForeignKeyInfo[] infos = null;
    try {
    // Gather the foreign keys.
    infos = props.getForeignKeys(catalog.value, schema.value, table.value, importExport, 
						 true);
    } catch (Exception e) {
      // rethrow only the errors that must reach the caller; otherwise there are no rows
      if( shouldRethrow(connection, e) ) {
        throw e;
      }
    }

    // if infos is null (no rows returned), return back the empty list
    if( infos == null ) {
      return new ArrayList<ResultRow>();
    }
    
    List<ResultRow> results = new ArrayList<ResultRow>();
    
    RequestedColumn[] returnedColumns = getRequestedColumns(connection);
    
    // Keep only the requested columns.
    ColumnSpec[] returnedColumnSpecs = selectColumns(columns, returnedColumns);
    HashMap<String, Integer> returnedColumnIndices = indexColumns(returnedColumnSpecs);
    
    for (int c = 0; c < infos.length; c++) {
      
      ForeignKeyInfo info = infos[c];
      
      // Filter by catalog
      if( catalog.pattern != null ) {
        // if FTE, then match PKTABLE_CAT. If FTI, then match FKTABLE_CAT.
        String infoCatalog = importExport == 2 ? info.getPkCatalog() : info.getFkCatalog();
        if( infoCatalog != null && !StringUtils.matches(catalog.pattern, infoCatalog) ) {
          continue;
        }
      }
      
      // Filter by schema
      if( schema.pattern != null ) {
        String infoSchema = importExport == 2 ? info.getPkSchema() : info.getFkSchema();
        if( infoSchema != null && !StringUtils.matches(schema.pattern, infoSchema) ) {
          continue;
        }
      }
      
      Vector os = new Vector(returnedColumnSpecs.length);
      os.setSize(returnedColumnSpecs.length);

      os.set(0, info.getFkCatalog());
      os.set(1, info.getFkSchema());
      os.set(2, info.getFkTable());
      os.set(3, info.getFkColumn());
      os.set(4, info.getPkName());
      os.set(5, info.getFkName());
      
      String replCatalog = info.getPkCatalog();
      os.set(6, replCatalog != null ? replCatalog : props.getCatalog());
      
      String replSchema = info.getPkSchema();
      os.set(7, replSchema != null ? replSchema : props.getSchema());
      
      os.set(8, info.getPkTable());
      os.set(9, info.getPkColumn());
      os.set(10, importExport == 2 ? "FOREIGNKEY_TYPE_EXPORT" : "FOREIGNKEY_TYPE_IMPORT" );
			os.set(11, info.getKeySeq() + "");

      // rules that are not reported default to "3"
      String updateRule = info.getProperty("UpdateRule");
      os.set(12, updateRule != null ? updateRule : "3" );
			
			String deleteRule = info.getProperty("DeleteRule");
      os.set(13, deleteRule != null ? deleteRule : "3" );

      
      fillExtraColumns(returnedColumns, os, info);

      results.add(new RecordRow(new RowRecord("", new RowValues(false, returnedColumnIndices, os, null)), true));
    }

    return results;

  }

}
