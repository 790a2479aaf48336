/*
 * Keeps one row per replicated table in a status table, holding the last modified time, last run
 * time, a status code and an info text. create returns a bound instance holding the task,
 * connection, table reference and options, while the instance it is called on is not changed.
 * record writes a row and getStatus reads it back by table name. getField maps status field names
 * to row values or to values derived from the task and the query. Row values are read by position,
 * so getField depends on the order of the columns array.
 */
package ValdeRo;

/**
 * Replicator status table
 */
class ReplicationStatusTable extends StatusTable
{
  /**
   * Column layout of the status table; getField and record use these positions, so reordering the
   * entries changes what each index means.
   */
  private static ColumnInfo[] columns={
    new ColumnInfo(1, "", "", "", "", "TableName", null, 12, 250, -1, -1, false, false, false, true, true, false, false, null, null, null),
    new ColumnInfo(2, "", "", "", "", "LastModTime", null, 93, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
    new ColumnInfo(3, "", "", "", "", "LastRunTime", null, 93, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
    new ColumnInfo(4, "", "", "", "", "Status", null, 12, 1, -1, -1, false, false, false, true, true, false, false, null, null, null),
    new ColumnInfo(5, "", "", "", "", "Info", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null)
  };
  
  private ConnectionProperties task;
  private Connection3 connection;
  private TableName tableRef;
  private TableDescriptor options;
  
  @Override
  public boolean isActive()
  {
    // Active only while the current status table is of this kind.
    return (StatusTables.getCurrent() instanceof ReplicationStatusTable);
  }

  @Override
  public boolean matchesColumns(ColumnInfo[] columns2)
  {
    // Compares the given columns with this fixed layout.
    return sameColumns(columns, columns2); 
  }
  
  @Override
  public StatusTable create(ConnectionProperties task, Connection3 connection, TableName tableRef, TableDescriptor options)
  {
    ReplicationStatusTable t=new ReplicationStatusTable();
    t.task=task;
    t.connection=connection;
    t.tableRef=tableRef;
    t.options=options;
    return t;
  }

  /**
   * Records a run of the replication of a query: the row of its table takes the time of the last
   * modified row, the time of the run, the status (S when it succeeded, F when it failed) and the
   * rows it affected (Info: "Records affected: n"). The table is created where it is missing.
   */
  public void record(ReplicateQuery query, Object lastModTime, boolean succeeded, long affectedRows) throws Exception
  {
    // The table is created before the replace, so the first run of a table can write its row.
    createIfMissing(connection, tableRef, columns);
    // Values follow the columns order: table name, last modified, run time, S or F, affected-rows
    // text.
    replaceRow(connection, tableRef, columns, new Object[]{query.getTable().getName(), lastModTime,
        new java.sql.Timestamp(System.currentTimeMillis()), succeeded ? "S" : "F", "Records affected: " + affectedRows});
  }

  @Override
  public void createTable() throws Exception
  {
    TableUtil.createTable(connection, tableRef, false);
  }
  
  @Override
  public StatusRow getStatus(ReplicateQuery query, String id, String schema) throws Exception
  {
    // Looks up the row by the query's table name bound to @p1; no row gives null.
    String sql=TextUtil.format("SELECT {0} FROM {1} WHERE TableName = @p1", new String[]{selectList(columns), tableRef.getQualifiedName()});
    ColumnList params=new ColumnList();
    params.add(new ColumnEntry("@p1", 12, query.getTable().getName()));
    Object[] row=queryRow(connection, sql, params);
    
    if( row!=null ) 
    {
      StatusRow result=new StatusRow(columns, row);
      result.setTable(this);
      result.setQuery(query);
      return result;
    }
    
    return null;
  }

  @Override
  public Object getField(String name, StatusRow status) throws Exception
  {
    if(name.equals("_id"))
    {
      String source=ReplicationUtil.getSource(task);
      String dest=ReplicationUtil.getDestination(task);
      // _id combines the query's replicate id with the task's source and destination.
      return ReplicationUtil.buildId(ReplicationUtil.getReplicateId(status.getQuery()), source, dest);
    }
    else if(name.equals("ReplicateId"))
    {
      return ReplicationUtil.getReplicateId(status.getQuery());
    }
    else if(name.equals("Source"))
    {
      return ReplicationUtil.getSource(task);
    }
    else if(name.equals("Destination"))
    {
      return ReplicationUtil.getDestination(task);
    }
    else if(name.equals("Query"))
    {
      return toQueryText(status.getQuery());
    }
    else if(name.equals("LastModTime"))
    {
      // Indexes follow the columns array: 1 LastModTime, 2 LastRunTime, 3 Status, 4 Info.
      return status.values[1];
    }
    else if(name.equals("LastRunTime"))
    {
      return status.values[2];
    }
    else if(name.equals("Status"))
    {
      return status.values[3];
    }
    else if(name.equals("Info"))
    {
      return status.values[4];
    }
    else if(name.equals("AffectedRows"))
    {
      // Derived from the Info text that record writes.
      return parseAffectedRows((String)status.values[4]);
    }
    else if(name.equals("Other"))
    {
      return null;
    }
    else throw new Exception("Unknown status table field.");
  }
  
  /**
   * Reads the number that follows Records affected: in the info text; null text or a missing
   * marker gives 0, and the parse itself defaults to 0. Example: Records affected: 42 gives 42.
   */
  private static int parseAffectedRows(String statusInfo) throws Exception
  {
    int res=0;
    if(statusInfo!=null)
    {
      String ra="Records affected: ";
      int p=statusInfo.indexOf(ra);
      if(p>-1)
      {
        res=TextUtil.parseInt(statusInfo.substring(p+ra.length()), 0);
      }
    }
    return res;
  }   
  
  private static String toQueryText(ReplicateQuery query) throws Exception
  {
    // Works on a clone whose column list is replaced by an empty one, then renders it as SQL text.
    query=(ReplicateQuery)query.clone();
    query.setColumns(new ColumnDefinitions<QueryColumn>());
    
    return ReplicationUtil.toSql(ReplicationUtil.toStatement(query));
  }  
}
