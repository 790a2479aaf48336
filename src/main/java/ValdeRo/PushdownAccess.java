/*
 * Opens the rows for one table reference by composing a query for it and either evaluating it
 * locally or pushing it through the connector, the remote connection or the semi-join connection.
 * openSource calls openResult, which picks a node and a log message by table kind. runLoggedQuery
 * then sends local, local-subquery and slice nodes to executeLocally and everything else to
 * buildQueryMob. buildQueryMob first tries dummy, VALUES, mocked, metadata-only, sliced, cached
 * and predicate-decided results before executing. The fetch methods share the fetchStarted flag:
 * startFetch or a successful fetchInitial sets it, and getJoinRows clears it once no further row
 * is read.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

//Table access that composes the query for a table and pushes it to the source
public class PushdownAccess extends SourceAccess    {

  /**
   * Runs ordinary pushed queries when the join is not a left semi join, and runs scoped tables in
   * mode none that pass isPushable.
   */
  private RemoteConnection remoteExecutor;
  private Connector connector;
  /**
   * Only while this is true does getJoinRows return rows; it is reset as soon as getJoinRows finds
   * no next row.
   */
  private boolean fetchStarted = false;
  /**
   * Fixed at construction from the join type; it drives plan building and the choice of the
   * semi-join connection over remoteExecutor.
   */
  private boolean leftSemi;
  /**
   * Read from the connector property UseRSBTime, false when absent, and passed to every JoinValue
   * built in getJoinRows.
   */
  private boolean useRsbTime;
  
  PushdownAccess(RemoteConnection remoteExecutor, Connector connector,
                 TableName table, JoinType joinType, JoinPredicates joinPredicates, boolean leftSpecialCase, PushdownInfo pushdownInfo) {
    
    super(table, joinType, joinPredicates, leftSpecialCase, pushdownInfo);
    this.remoteExecutor = remoteExecutor;
    this.connector=connector;
    leftSemi = joinType == JoinType.LEFT_SEMI; 
    useRsbTime=connector.getProperties().getBoolean(ConfigKey.UseRSBTime, false);
  }

  /** Table access whose queries go to the source ExecModel's access stands in front of. */
  PushdownAccess(SourceAccess executor, Connector connector,
                 TableName table, JoinType joinType, JoinPredicates joinPredicates, boolean leftSpecialCase, PushdownInfo pushdownInfo) {
    // Wraps the given SourceAccess in a RemoteConnection, so both constructors end with the same
    // state.
    this(new RemoteConnection(executor), connector, table, joinType, joinPredicates, leftSpecialCase, pushdownInfo);
  }
  
  protected ColumnInfo[] getColumns(Connection2 mob, ExecutionContext eimc) throws Exception {
    return mob.getColumns();
  }

  /**
   * A null handle is ignored, so closing a result that was never opened does nothing.
   */
  protected void close(Connection2 mob) throws Exception    {
    if( mob != null ) mob.close();
  }

  /**
   * Table kinds are checked in this order, and the first match wins: pivot, join, table function,
   * then subquery. A plain table, a table function or a prefixed join leaves cmd null, so the work
   * goes to buildQueryMob.
   */
  protected Connection2 openResult(ExecutionContext eimc, TableName table, ColumnInfo[] joinOnColumns, JoinRows joinOnRows, int mode) throws Exception    {
    
    QueryLog log= ExecModel.getLog(eimc.getContext().getCommand());
    String msg="Composing individual query to push";
    boolean internalCteVirtual=false;
    Node cmd = null;
    if( table.getPivot() != null ) {
      // The pivot source is planned as a normal query and only the first query node is used;
      // composePivot wraps it using the source column names from resolveColumnNames.
      SqlQuery[] queries = eimc.buildPlan(leftSemi, false, table).getQueries();
      cmd = queries[0].getNode();
      cmd = eimc.composePivot( cmd, table, resolveColumnNames(cmd.getColumns(), table, eimc, joinOnColumns, joinOnRows) );
      // composePivot may return null, in which case the generic message is kept and buildQueryMob
      // handles the table.
      if(cmd!=null)
        msg="*** Construct and execute internal "+ (table.getPivot().getType()==PivotType.PIVOT?"pivot":"unpivot")+" query ***\n\t"+cmd;
    } else if( table.getJoin() != null )   {
      String actTabName=table.getName();
      // Join tables whose name starts with this fixed prefix are not planned here, so cmd stays
      // null and the join is pushed through buildQueryMob.
      if(SqlUtil.isEmpty(actTabName)==false && actTabName.startsWith("mj1234567890")) internalCteVirtual=true;
      else {
        SqlQuery[] queries = eimc.buildPlan(leftSemi, false, table).getQueries();
        cmd = queries[0].getNode();
      }
      msg=internalCteVirtual? "*** Pushing join ***": "*** Executing nested join ***";
    } else if(table.isFunction()) msg="*** Executing TVF-query ***";
    else  {
      cmd=table.getSubquery();
      if(cmd!=null) {
        if(cmd instanceof CteQuery) { 
          boolean isRecursive=((CteQuery)cmd).isRecursive();
          String cteName=((CteQuery)cmd).getCteName();
          msg="*** Executing "+(isRecursive?"recursive ":"union ")+"CTE query of name '"+cteName+"' ***\n\t"+cmd;
        } else
          msg="*** Executing sub-query ***\n\t"+cmd;
        // A subquery that is not already schema-only is marked on the context; if its parent only
        // needs the schema, mode becomes 2 so no rows are fetched.
        if(mode!=2) { //mode 2 = schema only
          eimc.markSubquery(table);
          if(eimc.isSchemaOnly(table)==true)  {
            mode=2;
            msg="*** Executing sub-query (schema-only parent query detected) ***\n\t"+cmd;
          }
        }
      }
    }
    
    return runLoggedQuery(log,msg,cmd,table,joinOnRows,mode,eimc);
  }
  
  /**
   * Logs with the node when there is one, then dispatches inside LoggedExecution.run: LocalQuery,
   * LocalSubquery and SliceQuery nodes go to executeLocally, and any other node, or a null one,
   * goes to buildQueryMob.
   */
  private Connection2 runLoggedQuery(QueryLog log, String msg, Node cmd,
                                             TableName table, JoinRows joinOnRows, int mode, ExecutionContext eimc
                                             ) throws Exception    {
    
    return LoggedExecution.run(log, ()->{ 
      if(cmd==null) {
        log.log(msg);
      } else
        log.log(cmd,msg);
        
      if(cmd!=null && (cmd instanceof LocalQuery || cmd instanceof LocalSubquery || cmd instanceof SliceQuery) )
        return executeLocally(cmd,joinOnRows,mode,eimc);
      else
        return buildQueryMob(table,eimc,mode);
    });
  }

  /**
   * Returns source column names for the pivot, or null when the pivot's own selection is enough.
   * PIVOT always needs them; UNPIVOT needs them only when some selected column is a null literal
   * or named '*'.
   */
  private String[] resolveColumnNames(ColumnDefinitions<Node> cmds, TableName table, ExecutionContext eimc, ColumnInfo[] joinOnColumns, JoinRows joinOnRows) throws Exception {
    boolean unresolved;
    {
      //A pivot, or a column list selecting everything, needs the full column list of the source
      boolean isPivot=table.getPivot().getType()==PivotType.PIVOT; 
      unresolved = isPivot;
      if(!unresolved) { 
        for( ColumnExpression cmd : cmds )   {
          if(cmd instanceof NullLiteral || SqlUtil.equalsIgnoreCase(cmd.getName(), "*")) {
            unresolved = true;
            break;
          }
        }
      }
    }
    
    ColumnInfo[] allColumns=null;
    if(unresolved){
      // A physical table takes its columns from driver metadata; any other source is rebuilt
      // without its pivot and reopened through openResult in mode 2, so only its result columns
      // are read.
      if(SqlUtil.isPhysicalTable(table)) allColumns = connector.getProperties().getColumns(table.getCatalog(), table.getSchema(), table.getName());
      else {
        TableName queryTabName=TableName.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(
            table.getAlias()).options(table.getOptions()).join(table.getJoin()).subquery(table.getSubquery()).
            columnList(table.getColumnList()).modifiers(table.getModifiers()).pivot((PivotDefinition)null).build();
        allColumns = openResult(eimc, queryTabName, joinOnColumns, joinOnRows, 2).getColumns();
      }
    }
    if(allColumns==null) return null;

    String[] names= new String[allColumns.length];
    Set<String> labels = new HashSet<>();
    for( int i=0;i<allColumns.length;i++)   {
      ColumnInfo cd=allColumns[i];
      // The label wins over the name when present, and names are compared in lower case, so
      // 'Amount' and 'AMOUNT' count as duplicates and are reported against the pivot source table.
      String name=SqlUtil.isEmpty(cd.getLabel()) ? cd.getName() : cd.getLabel();
      String nameKey=name.toLowerCase();
      if(labels.contains(nameKey))
        ColumnErrors.duplicateColumn(name,TableName.builderFrom(table.getPivot().getSourceTable()).build());
        
      labels.add(nameKey);
      names[i]=name;
    }
    return names;
  }
  
  //Answers a schema-only request from the driver metadata when only plain column references are selected
  private Connection2 replaceWithMetadata(DriverProperties driver, TableName table, SqlQuery[] queries, QueryLog log) throws Exception    {
    // Returns null, so the query is really pushed, for a non-physical table, for an explicit
    // column list, or when any selected column of the first query is not a plain reference.
    if(SqlUtil.isPhysicalTable(table)==false) return null;

    if(table.getColumnList()!=null) return null;
    ColumnDefinitions<Node> cmds=queries[0].getNode().getColumns();
    for( ColumnExpression cmd : cmds )   {
      if(!(cmd instanceof ReferenceNode)) return null;
    }
    String msg=queries.length>1 ? "Sliced pushed query replaced with metadata request": "Pushed query replaced with metadata request:\n\t"+queries[0].getNode();
    log.log(msg, LogLevel.WARNING);
    ColumnInfo[] columns = driver.getColumns(table.getCatalog(), table.getSchema(), table.getName());
    // Driver columns are copied before being matched against the selected references.
    return createStaticMob( table.getAlias(), cmds, ColumnFactory.copyOf(columns) );
  }

  private Connection2 buildQueryMob(TableName table, ExecutionContext eimc, int mode) throws Exception    {
    Connection2 mob=null;
    // Shortcuts are tried before pushing: a dummy table with no parameterized expression gets an
    // empty result, a VALUES table builds its rows from its column list, and a mocked table
    // registered on the command replaces the source.
    if(DummyTable.isDummy(table)) {
      boolean hasParams=false;
      for(JoinExpression expr:eimc.getExpressions(table.getAlias())) { if(expr.hasParameters()) { hasParams=true; break; }}
      if(hasParams==false) return DummyTable.emptyResult();
    }
    if(ValuesTable.isValues(table)) {
      mob=ValuesResult.create(table.getColumnList()); 

    }
    else {
      DatabaseConnection2 eimcCmd=eimc.getContext().getCommand();
      if(eimcCmd instanceof DatabaseConnection2) {
        MockedTableResult injected=((DatabaseConnection2)eimcCmd).getMockedTable(table.getName());
        if(injected!=null) return injected; 
        
      }
      
      DriverProperties driver = connector.getProperties();
      // The plan is built here so that startFetch can set fetch options on its pending result, and
      // set fetchStarted, before any execution path below runs.
      QueryPlan finalPlan=eimc.buildPlan(leftSemi, false, table);
      startFetch(finalPlan.getPendingResult());
      SqlQuery[] queries = finalPlan.getQueries();
      QueryLog log= ExecModel.getLog(eimc.getContext().getCommand());
            
      // A schema-only table forces mode 2 even when the caller asked for rows.
      if(eimc.isSchemaOnly(table)==true)  {
        mode=2;
        log.log("Pushed query assigned with CCmdBehavior.SCHEMA_ONLY because the empty resultset is expected:\n\t"+queries[0].getNode(), LogLevel.WARNING);
      }
      
      if(mode==2) {
        mob=replaceWithMetadata(driver, table, queries, log);
        if(mob!=null) return mob;
      }
      
      // Correlated tables or plans, and tables the planner reports as sliced, are executed by the
      // connector itself instead of remoteExecutor or the semi-join connection.
      boolean pushAlways = eimc.isCorrelated(table) || finalPlan.hasCorrelatedQuery();
      if(pushAlways==false) {
        Object rdtd=eimc.getContext().getPlanner().getSliceInfo((TableName)table);
        if(rdtd instanceof SliceInfo)
          pushAlways=((SliceInfo)rdtd).isSliced();
      }
      
      // Several queries, or an alias sliced in the context, go to SlicedQueryResult. If that
      // reports no columns, an empty result carrying the driver's columns for the first query's
      // selection is returned instead; otherwise the sliced result is returned at the end.
      if(queries.length>1 || eimc.getContext().isSliced(table.getAlias())) {
        mob=new SlicedQueryResult(eimc,queries, table, leftSemi, remoteExecutor, connector, mode, pushAlways); 
        if(mob.getColumns()==null) {
          ColumnInfo[] columns = driver.getColumns(table.getCatalog(), table.getSchema(), table.getName());
          return createStaticMob( table.getAlias(), queries[0].getNode().getColumns(), ColumnFactory.copyOf(columns) );
        }
      }
      else {
        // Vertical slicing is tried only when rows are wanted and the planner holds a sliced
        // SliceInfo for this single query: key slices split on key columns, other slices split by
        // partitions.
        if(mode!=2) {
          Object rdtd=eimc.getContext().getPlanner().getSliceInfo((TableName)table);
          if(rdtd instanceof SliceInfo && ((SliceInfo)rdtd).isSliced()) {
            SliceQuery cmd=null;
            if(rdtd instanceof KeySliceInfo) {
              KeySliceInfo splitInfo=(KeySliceInfo)rdtd;
              cmd=new KeySliceQuery(splitInfo.getKeyColumns(), table);
            } else {
              cmd=new PartitionSliceQuery(((SliceInfo)rdtd).getPartitions());
            }
            cmd.setSource(queries[0].getNode());
            
            eimcCmd.bindTable(queries[0].getNode().getEdmProperties(), eimcCmd.getTableBinding(table));
            
            log.log("Slicing the pushed query vertically: "+queries[0].getNode() , LogLevel.INFO);
            mob=sliceVertically(cmd, mode, eimc, pushAlways);
            if(mob!=null) return mob; //otherwise compose simple query to push
            log.log("Slicing the pushed query vertically did not succeed: "+queries[0].getNode() , LogLevel.WARNING);
          }
        }
        // From here exactly one query is pushed; the log notes connector re-entry and schema-only
        // mode.
        DatabaseConnection2 ncfsCmd = connector.createCommand(eimc.getContext().getCommand(), queries[0], null, eimc.getContext().getOptions());
        SqlQuery query=queries[0]; String qs=query.getNode()==null? query.getSql(): query.getNode().toString();
        String msg="Composed query to push "+(pushAlways?"(re-entering ExecModel for evaluation) ":"");
        if(mode==2)
          msg+="(schema only) ";
        msg+=": \n" + qs;
        log.log(msg, LogLevel.INFO);

        connector.prepare(ncfsCmd);

        // The connector path skips the table-function checks, the table cache and predicate
        // decisions.
        if(pushAlways) return connector.execute(ncfsCmd,ncfsCmd.getParameters(),mode);
  
        Connection3 executor= leftSemi ? connector.getSemiJoinConnection() : remoteExecutor;
        log.logCommand(ncfsCmd);
        
        // For table functions, uploads are only flagged. Without passthrough, set either by the
        // driver flag or on the command, linked tables run through a LinkedTableExecutor, and any
        // other function must appear, ignoring case, in ServerSideFunctions, or a wrapped
        // DriverError is thrown.
        if(table.isFunction()) { 
          boolean isPassthroughQuery=driver.getFlag("QueryPassthrough",false) || ncfsCmd.isPassthrough();
          if(SourceTypes.isUpload(table))
             ncfsCmd.setUpload(true);
          else if(isPassthroughQuery==false) {
            boolean isSupportedTvf=false;
            if(LinkedTableDriver.isLinked(table))
              return new LinkedTableExecutor(driver,new LinkedTableDriver(driver,driver.getLinkedDriver())).execute(ncfsCmd,ncfsCmd.getParameters(),mode);
            String[] tvfs=driver.getStringArray(ConfigKey.ServerSideFunctions, (String[])null);
            // The loop stops at the first match; a missing list means no function is supported.
            for(int i=0;tvfs!=null && i<tvfs.length && isSupportedTvf==false;i++)
              isSupportedTvf= SqlUtil.equalsIgnoreCase(table.getName(), tvfs[i]);
            if(isSupportedTvf==false) throw ErrorFactory.wrap(new DriverError(393220,"Table value function ["+table.getName()+"] is not supported"));
          }
        }

        // A cached table is served by executeCached, and a null answer falls through to normal
        // execution.
        if(CachedTables.contains(table.getCatalog(),table.getSchema(),table.getName()))  {
          mob=connector.executeCached(ncfsCmd,ncfsCmd.getParameters(),mode);
          if(mob!=null)
            return mob;
        }
        // checkPredicates may answer the query by itself, or give a decision whose filter is
        // applied to the executed result; with no decision, or a null filter, the raw result is
        // returned.
        PredicateDecision dec=ExecModel.checkPredicates(ncfsCmd,log);
        if(dec!=null && dec.isHandled()) return dec.getResult();
        mob=executor.execute(ncfsCmd,ncfsCmd.getParameters(),mode);
        if(dec==null) return mob;
        FilteredResult tcif=dec.apply(mob);
        if(tcif==null) return mob;
        return tcif;
      }
    }
    return mob;
  }   

  private Connection2 createStaticMob(String alias, ColumnDefinitions<Node> cmds, ColumnInfo[] colDefs) {
    { 
      Connection2 mob;
      {  
        //Result without rows that only carries the column metadata
        class StaticRowsMob implements Connection2    {
          /**
           * Columns follow the selection order. For each selected expression, the first visible
           * source column with the same name, ignoring case, is added under the expression's
           * alias. A null literal or '*' instead adds every visible source column under its own
           * name; for example, selecting a, * over visible columns a, b gives a, a, b.
           */
          private ColumnInfo[] colDefs;
          public StaticRowsMob(String alias, ColumnDefinitions<Node> cmds, ColumnInfo[] colDefs) {
            this.colDefs=colDefs;
            // Null metadata gives a result with no columns; if nothing matched, the unfiltered
            // source columns are kept instead.
            if(colDefs==null) {
              this.colDefs=new ColumnInfo[0];
              return;
            }
            List<ColumnInfo> mobColumns=new ArrayList<>();
            int colCnt=0;
            for(int i=0;i<cmds.size();i++) {
              ColumnExpression cmd=cmds.get(i);
              for( ColumnInfo sourceCol : colDefs )   {
                if(SqlUtil.isHidden(sourceCol)) continue;
                if(SqlUtil.equalsIgnoreCase(sourceCol.getName(),cmd.getName())) {
                  mobColumns.add(SchemaColumnInfo.fromColumn(colCnt++, sourceCol.getSource(), alias, sourceCol.getName(), cmd.getAlias(), sourceCol));
                  break;
                }
                if( (cmd instanceof NullLiteral) ||
                    SqlUtil.equalsIgnoreCase("*",cmd.getName()) ) { //SELECT * FROM...
                  mobColumns.add(SchemaColumnInfo.fromColumn(colCnt++, sourceCol.getSource(), alias, sourceCol.getName(), sourceCol.getName(), sourceCol));
                }  
              }
            }
            if(!mobColumns.isEmpty()) 
              this.colDefs=(ColumnInfo[]) mobColumns.toArray(new ColumnInfo[mobColumns.size()]);
          }
          /**
           * Every row method reports an empty result: next and hasMoreResults are false, values
           * are null and the row count is 0.
           */
          @Override
          public boolean hasMoreResults() throws Exception {  return false; }
          @Override
          public boolean next() throws Exception {  return false;  }
          @Override
          public boolean isNull(int colIndex) throws Exception {  return false; }
          @Override
          public void close() throws Exception {}
          @Override
          public ColumnInfo[] getColumns() throws Exception {   return colDefs;  }
          @Override
          public Object getValue(int colIndex) throws Exception {   return null;  }
          @Override
          public Object getValueAt(int rowNum, int colIndex) throws Exception {   return null; }
          @Override
          public int getColumnCount() {  return colDefs.length; }
          @Override
          public int getRowCount() throws Exception {   return 0; }
          @Override
          public void setCallback(Callback callback) {}
        };
        mob=new StaticRowsMob(alias, cmds, colDefs);
      }
      return mob;
    }
  }

  /**
   * The slice node gets its own command without options, and the planner executes it; a null
   * result makes buildQueryMob fall back to a plain push.
   */
  private Connection2 sliceVertically(SliceQuery cmd, int mode, ExecutionContext eimc, boolean internalCorrQuery) throws Exception {
    DatabaseConnection2 sliceEimcCmd = connector.createCommand(eimc.getContext().getCommand(), new SqlQuery(cmd), null, null);
    Connection2 mob=eimc.getContext().getPlanner().executeSlice(sliceEimcCmd,mode,connector,connector.getProperties());
    return mob;
  }

  /**
   * Attaches the current context to the join tree found for the node, if there is one.
   */
  private JoinTreeInfo lookupCyd(Node cmd, ExecutionContext eimc) throws Exception {
    JoinTreeInfo joinTreeMobInfo = eimc.getJoinTree(cmd);
    if( joinTreeMobInfo != null ) joinTreeMobInfo.setContext( eimc.getContext() );
    return joinTreeMobInfo;
  }
  
  /**
   * Unlike lookupCyd, attaches the given join rows rather than the context.
   */
  private JoinTreeInfo lookupCydWithContext(Node cmd, ExecutionContext eimc, JoinRows joinOnRows) throws Exception{
    JoinTreeInfo joinTreeMobInfo = eimc.getJoinTree(cmd);
    if( joinTreeMobInfo!= null) joinTreeMobInfo.setRows( joinOnRows );
    return joinTreeMobInfo;
  }
  
  protected boolean usesRsbTime() {
    return useRsbTime;
  }
  
  /**
   * With a join context, the node's join tree, carrying the join rows when given and the context
   * otherwise, is attached and local execution runs in full mode. A scoped table in mode none that
   * passes isPushable goes straight to remoteExecutor with mode 0, whatever mode was requested;
   * other scoped tables use their own full-mode flag.
   */
  protected Connection2 executeLocally(Node cmd, JoinRows joinOnRows, int mode, ExecutionContext eimc) throws Exception {    
    JoinTreeInfo joinTreeMobInfo = null;
    boolean modeFull=false;
    DatabaseConnection2 ncfsCmd = connector.createCommand(eimc.getContext().getCommand(), new SqlQuery( cmd), null, null);
    if(hasJoinContext()) {
      joinTreeMobInfo = joinOnRows==null? lookupCyd(cmd, eimc) :lookupCydWithContext(cmd, eimc, joinOnRows);
      if(joinTreeMobInfo!=null)
        ncfsCmd.setJoinTree(joinTreeMobInfo);
      modeFull=true;
    }
    else if(cmd instanceof ScopedTable) {
      ScopedTable scopedTable=(ScopedTable)cmd;
      if(scopedTable.isModeNone() && isPushable(cmd)) {
        QueryLog rdlc= ExecModel.getLog(ncfsCmd);
        rdlc.log("Part of the mocked query pushed directly to provider: "+cmd, LogLevel.INFO);
        rdlc.logCommand(ncfsCmd);
        return remoteExecutor.execute(ncfsCmd, ncfsCmd.getParameters(),0);
      }
      modeFull=((ScopedTable)cmd).isModeFull();
    }
    return connector.executeLocal(ncfsCmd,mode,modeFull);    
  }
  
  /**
   * False when a null column is typed, through its mocked node's properties, with a
   * source-specific type, or when any function call has a qualifier; true otherwise, including
   * when there are no columns.
   */
  private boolean isPushable(Node cmd) {
    ColumnDefinitions<Node> nodes=cmd.getColumns();
    for(ColumnExpression n:nodes) {
      if(n instanceof NullNode) {
        TypedSource mtmNull=(TypedSource)n.getSource();
        Node mock=mtmNull.getNode();
        EdmProperties edmProp=mock.getEdmProperties();
        if(edmProp!=null && SourceTypes.isSourceSpecificType(edmProp.getTypeName()))
          return false;
      }
      if(n instanceof FunctionCall && ((FunctionCall)n).getQualifier()!=null)
        return false;
    }
    return true;
  }
  
  protected void startFetch(Connection2 mob) throws Exception {
      mob.setFetchOptions( FetchOptions.DEFAULT );
      fetchStarted = true;
  }


  /**
   * Reads one row per call: while fetching has started and a next row exists, each column value is
   * appended with its column type and joinOnRows is returned. Otherwise fetchStarted is reset and
   * null marks the end.
   */
  protected JoinRows getJoinRows(Connection2 mob, JoinRows joinOnRows) throws Exception    {
    if(mob!=null && fetchStarted && mob.next()) {
      ColumnInfo[] colDefs=mob.getColumns();
      
      for(int i=0;i<colDefs.length;i++) {
        joinOnRows.add( new JoinValue(mob.getValue(i), colDefs[i].getType(),useRsbTime) );
      }
      return joinOnRows;
    } else {
      fetchStarted=false;
      return null;
    }
  }

  protected int fetchNext(Connection2 mob) throws Exception  { 
    // Fetches with -1 as the size and returns the fetched count, or -1 when the fetch reports
    // false; the handle must implement ExtendedFetch, or the cast fails.
    if( ((ExtendedFetch)mob).fetch(-1) ) return ((ExtendedFetch)mob).getFetchedCount();
    else return -1;
  }

  protected int fetchInitial(Connection2 mob) throws Exception {
    // fetchStarted is set only when fetching is possible and the first fetch succeeds.
    if( ((ExtendedFetch)mob).canFetch() && ((ExtendedFetch)mob).fetch(-1) )
    {
      fetchStarted = true;
      return ((ExtendedFetch)mob).getFetchedCount();
    }
    else return -1;
  }
  
  protected void setCallback(Connection2 mob, Callback callback) { mob.setCallback(callback); }
  /**
   * Each Object overload casts to Connection2 and delegates, so every handle must be the
   * Connection2 that openSource returned.
   */
  @Override
  protected void setCallback(Object mob, Callback callback) {  setCallback((Connection2)mob,callback);  }
  @Override
  protected int fetchInitial(Object mob) throws Exception {
      return fetchInitial( (Connection2) mob );
  }
  @Override
  protected int fetchNext(Object mob) throws Exception {
      return fetchNext( (Connection2) mob );
  }
  @Override
  protected JoinRows getJoinRows(Object mob, JoinRows joinOnRows) throws Exception {
      return getJoinRows( (Connection2) mob, joinOnRows);
  }
  @Override
  protected void startFetch(Object mob) throws Exception {
      startFetch((Connection2) mob);
  }
  
  @Override
  protected Object openSource(ExecutionContext eimc, TableName table, ColumnInfo[] joinOnColumns, JoinRows joinOnRows, int mode) throws Exception {
    return openResult(eimc,table,joinOnColumns, joinOnRows,mode);
  }
  
  @Override
  protected void close(Object mob) throws Exception {
    close( (Connection2) mob);
  }
  
  @Override
  protected ColumnInfo[] getColumns(Object mob, ExecutionContext eimc) throws Exception {
      return getColumns((Connection2) mob, eimc);
  }

  
}
