/*
 * Presents a four-column table that reports the outcome of the connection's last write. fetchRows
 * reads the last result from the connection and labels it by query type. It builds one row per
 * result row: from the rows the result holds, or, when it holds none, from a LastResultInfo table
 * opened through the connection's factory. findFirstValue picks the column that supplies each
 * row's Id.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class SysIdentityTable extends BaseTable {
  public SysIdentityTable() {
    super("sys_identity");
  }

  
  /**
   * The index order here is the order fetchRows fills each row vector: 0 Id, 1 Batch, 2 Operation,
   * 3 Message.
   */
  public void initialize() throws Exception {
    this.columns = new ColumnSpec[4];
    this.columns[0] = createColumn(0, "Id", 255);
    this.columns[1] = createColumn(1, "Batch", 255);
    this.columns[2] = createColumn(2, "Operation", 255);
    this.columns[3] = createColumn(3, "Message", 255);
    
    super.initialize();
  }

  
  /**
   * With no last result on the connection, an empty list is returned. Every row gets the result's
   * operation string as Batch and a label from the query type as Operation.
   */
  public List<ResultRow> fetchRows(Connection3 paramConnection3, Node paramNode, ColumnList paramColumnList) throws Exception {
    ConnectionProperties connectionProperties = (ConnectionProperties)((AbstractConnection)paramConnection3).getConnection();
    QueryResult queryResult = connectionProperties.getLastResult();
    List list = new ArrayList();
    
    ColumnSpec[] arrayOfColumnSpec = selectColumns(this.columns, null);
    HashMap hashMap = buildColumnMap(arrayOfColumnSpec);
    
    if (queryResult != null) {
      String str2 = findFirstValue(queryResult.getTableName(), connectionProperties);
      List list1 = queryResult.getRows();
      String str1 = queryResult.getOperation();
      QueryText queryText = queryResult.getQuery();
      
      // Stays "UNKNOWN" when there is no query or its type is not one of the four checked below.
      String str3 = "UNKNOWN";
      if (queryText != null) {
        if (queryText.getType() == QueryType.INSERT) {
          str3 = "INSERTED";
        } else if (queryText.getType() == QueryType.UPDATE) {
          str3 = "UPDATED";
        } else if (queryText.getType() == QueryType.DELETE) {
          str3 = "DELETED";
        } else if (queryText.getType() == QueryType.UPSERT) {
          str3 = "UPSERTED";
        } 
      }
      
      if (list1 != null) {
        for (ResultRow resultRow1 : (List<ResultRow>)list1) {
          Vector<String> vector = new Vector(arrayOfColumnSpec.length);
          // setSize fills the vector with nulls, so any column not set below stays null.
          vector.setSize(arrayOfColumnSpec.length);
          
          // Falls back to a column named "Id" when no identifying column was found.
          String str = StringUtils.isEmpty(str2) ? "Id" : str2;
          vector.set(0, resultRow1.getValue(str));
          vector.set(1, str1);
          vector.set(2, str3);
          
          // With false as the default, a row whose Success value is missing is handled as a
          // failure and gets any error text.
          boolean bool = StringUtils.toBoolean(resultRow1.getValue("Success"), false);
          if (!bool) {
            String str5 = resultRow1.getValue("ErrorMessage");
            String str6 = resultRow1.getValue("ErrorStatusCode");
            
            if (!StringUtils.isEmpty(str5)) {
              // Example: status "400" with message "Bad field" gives "400:Bad field"; a message
              // without a status gives "FAILED"; no message leaves Message null.
              vector.set(3, StringUtils.isEmpty(str6) ? "FAILED" : (str6 + ":" + str5));
            }
          } 
          
          list.add(new RecordRow(new RowRecord("", new RowValues(false, hashMap, (Vector)vector, null)), true));
        } 
      } else {
        // No rows were kept with the result, so read them from the LastResultInfo table
        QueryRunnerFactory queryRunnerFactory = connectionProperties.getFactory();
        DatabaseConnection2 databaseConnection2 = null;
        Connection2 connection2 = null;
        CachedTable cachedTable;
        try {
          TableName tableName = TableName.of("LastResultInfo").build();
          
          databaseConnection2 = queryRunnerFactory.createConnection(tableName);
          
          connection2 = queryRunnerFactory.createExecutor(tableName).execute(databaseConnection2, null, 0);
          
          cachedTable = new CachedTable(connection2.getMetadata());
        } catch (Exception exception) {
          if (connection2 != null) {
            connection2.close();
          }
          if (databaseConnection2 != null) {
            databaseConnection2.close();
          }
          return list;
        } 
        
        try {
          int i = cachedTable.findColumn("Success", null);
          int j = cachedTable.findColumn("ErrorStatusCode", null);
          int k = cachedTable.findColumn("ErrorMessage", null);
          // -1 when there is no identifying column, which leaves Id null in every row.
          int m = StringUtils.isEmpty(str2) ? -1 : cachedTable.findColumn(str2, null);
          
          while (connection2.hasNext()) {
            Vector<String> vector = new Vector(arrayOfColumnSpec.length);
            vector.setSize(arrayOfColumnSpec.length);
            
            if (m > -1) {
              vector.set(0, (String)connection2.fetchValue(m, 12));
            }
            vector.set(1, str1);
            vector.set(2, str3);
            
            boolean bool = ((Boolean)connection2.fetchValue(i, 16)).booleanValue();
            if (!bool) {
              String str5 = (String)connection2.fetchValue(k, 12);
              String str6 = (String)connection2.fetchValue(j, 12);
              
              if (!StringUtils.isEmpty(str5)) {
                vector.set(3, StringUtils.isEmpty(str6) ? "FAILED" : (str6 + ":" + str5));
              }
            } 
            
            list.add(new RecordRow(new RowRecord("", new RowValues(false, hashMap, (Vector)vector, null)), true));
          } 
        } finally {
          // Each close sits in its own try, so a failure closing the first still lets the second
          // run.
          try {
            connection2.close();
          } catch (Exception exception) {}
          try {
            databaseConnection2.close();
          } catch (Exception exception) {}
        } 
      } 
    } 

    
    return list;
  }

  
  /**
   * Returns the name of the first column whose isCurrency is true. It returns an empty string when
   * the table name is null, no column qualifies or the lookup throws; fetchRows treats that as
   * having no identifying column.
   */
  public static String findFirstValue(TableName paramTableName, DatabaseConnection paramDatabaseConnection) {
    TableName tableName = paramTableName;
    String str = "";
    try {
      if (tableName != null) {
        for (ColumnSpec columnSpec : paramDatabaseConnection.getAttributes(tableName.getCatalog(), tableName.getSchema(), tableName.getName())) {
          if (columnSpec.isCurrency()) {
            return columnSpec.getName();
          }
        } 
      } 
    } catch (Exception exception) {}
    
    return str;
  }
}
