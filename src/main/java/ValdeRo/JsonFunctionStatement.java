/*
 * Runs a query against a source connection, either directly or, when the query reads from a
 * VirtualTable, through a rewrite pipeline. The pipeline looks up the column schemas of each
 * referenced table and rewrites the query with them. It then resolves the query, replaces the
 * JSON/XML and EXPR calls in the select list by their arguments, and adds a row limit and a
 * default schema alias. The result is executed and wrapped in a ViewExecutor together with the
 * original select. An override source, when set, is used instead of the source the task opens
 * itself, and only that self-opened source is closed here.
 */
package ValdeRo;

import java.util.Hashtable;

public class JsonFunctionStatement
  extends AbstractTask
{
  protected static final StatementFactory defaultFactory = new JsonStatementFactory();
  public static final String[] jsonFunctionNames = { "JSON_EXTRACT", "JSON_AVG", "JSON_COUNT", "JSON_MAX", "JSON_MIN", "JSON_SUM", "XML_EXTRACT", "EXPR" };


  private TableDescriptor options;


  private Connection3 primarySource;


  private Connection3 overrideSource;


  private QueryText rewrittenQuery;


  private Hashtable<String, CachedTable> columnSchemas;


  private boolean describeRows = true;

  public void setOverrideSource(Connection3 source) {
    this.overrideSource = source;
  }

  @Override
  public void closeResources()
    throws Exception
  {
    if (this.primarySource != null) {
      this.primarySource.close();
    }
    this.primarySource = null;
    super.closeResources();
  }

  /**
   * Computed once and cached. Each table named in the select is looked up, with the context's
   * default catalog and schema filling any gaps, and tables with no columns are left out. Keys are
   * lower-cased table names, so same-named tables from different schemas share one key and the
   * later lookup wins.
   */
  @Override
  public Hashtable<String, CachedTable> getColumnSchemas() throws Exception
  {
    if (this.columnSchemas == null) {
      Hashtable schemas = new Hashtable();
      String catalog = null;
      String schema = null;
      String table = null;

      for (TableName tableName : TableReferences.collect(this.query.getSelect()))
      {

        catalog = tableName.getCatalog();
        schema = tableName.getSchema();
        table = tableName.getTable();
        if (catalog == null) {
          catalog = this.context.getDefaultCatalog();
        }
        if (schema == null) {
          schema = this.context.getDefaultSchema();
        }
        ColumnSpec[] columns = getActiveSource().getColumns(catalog, schema, table, null);


        if ((columns != null) && (columns.length > 0))
        {
          schemas.put(tableName.getTable().toLowerCase(), new CachedTable(columns));
        }
      }

      this.columnSchemas = schemas;
    }
    return this.columnSchemas;
  }

  /**
   * Cached queries must pass the CACHE QUERY feature check. A null query, or a SELECT with no
   * select clause, is rejected with an invalid-query error.
   */
  @Override
  public void validateQuery()
    throws Exception
  {
    super.validateQuery();

    if (this.cacheQuery) {
      requireFeature(128, "CACHE QUERY");
    }


    if (this.query == null) {
      throw ErrorBuilder.format(ProtocolCategory.STMT, "Invalid query [{0}].", new Object[] { "<NULL>" });
    }

    if ((this.query.getType() == QueryType.SELECT) &&
      (this.query.getSelect() == null))
    {
      throw ErrorBuilder.format(ProtocolCategory.STMT, "Invalid query [{0}].", new Object[] { this.query.getSql() });
    }
  }

  /**
   * Opens and connects its own source only when neither an override nor an earlier source exists,
   * so repeated calls reuse the first one.
   */
  @Override
  public void initSource()
    throws Exception
  {
    this.options = this.context.getTableOptions();


    if ((this.overrideSource == null) && (this.primarySource == null)) {
      this.primarySource = this.context.createSource(true);

      this.primarySource.connect();
    }
  }

  @Override
  public Connection2 executeQuery()
    throws Exception
  {
    if ((this.query.getSource() instanceof VirtualTable)) {
      return executeWithSchema();
    }
    return executePlain();
  }

  @Override
  protected Connection2 recordExecution(Connection2 executor)
    throws Exception
  {
    Connection2 result = super.recordExecution(executor);

    this.context.getExecutionLog().record(getTaskId(), this.query, result);

    return result;
  }

  private Connection2 executePlain() throws Exception
  {
    this.command = getActiveSource().prepare(new ConnectionContext(this.query, this.queryMode, null, null));


    Connection3 source = getActiveSource();

    return source.execute(this.command, this.parameters, this.executionOptions);
  }

  private Connection2 executeWithSchema() throws Exception
  {
    getColumnSchemas();



    // Fails before anything runs when no referenced table returned columns.
    if ((this.columnSchemas == null) || (this.columnSchemas.size() == 0)) {
      throw ErrorBuilder.create(ProtocolCategory.STMT, "Unable to get schema.");
    }


    this.rewrittenQuery = QueryRewriter.rewrite(this.query, this.columnSchemas, null);


    QueryText.resolve(this.rewrittenQuery, this.context, Options.of(new String[] { "FormulaAlias" }));



    QueryText unwrappedQuery = unwrapJsonFunctions(this.rewrittenQuery);



    // The limit is applied to a copy, so unwrappedQuery keeps the select columns that are later
    // handed to ViewPredicate.
    QueryText limitedQuery = applyLimit((QueryText)unwrappedQuery.clone(), this.options.rowLimit, this.options.allowUnlimited);



    QueryText aliasedQuery = applyAlias(limitedQuery, this.context.getDefaultSchema());


    this.command = getActiveSource().prepare(new ConnectionContext(aliasedQuery, 1, null, null));


    Connection3 source = getActiveSource();

    Connection2 result = source.execute(this.command, this.parameters, this.executionOptions);


    ColumnSpec[] columns = null;
    // A failure while describing the rewritten select is caught, and the column specs are left
    // null.
    if (this.describeRows) {
      try {
        columns = new ColumnDescriber(this.context, this.rewrittenQuery.getSelect()).describe().toArray(new ColumnSpec[0]);
      }
      catch (Exception e)
      {
        columns = null;
      }
    }


    DescribeEngine describeEngine = new DescribeEngine();


    ViewPredicate predicate = new ViewPredicate(this.rewrittenQuery.getSelect().getColumns(), unwrappedQuery.getSelect().getColumns(), columns, result.getMetadata());


    return new ViewExecutor(this.context, result).prepare(describeEngine, predicate, this.rewrittenQuery.getSelect(), true).execute();
  }

  private Connection3 getActiveSource()
  {
    return this.overrideSource == null ? this.primarySource : this.overrideSource;
  }

  // Replaces the listed JSON/XML functions in the select list by their node arguments.
  private static QueryText unwrapJsonFunctions(QueryText query)
    throws Exception
  {
    ColumnDefinitions selectColumns = new ColumnDefinitions();





    // Each call whose name matches a listed function, in any case, is replaced by those of its
    // arguments that are Node instances, in order; JSON_EXTRACT(a, b) becomes the two columns a
    // and b. Every other node stays as it is.
    for (Node node : query.getSelect().getColumns()) {
      if ((node instanceof FunctionCall)) {
        FunctionCall functionCall = (FunctionCall)node;

        String str = functionCall.getName();
        ColumnDefinitions arguments = functionCall.getArguments();
        boolean keep = true;
        for (int i = 0; i < jsonFunctionNames.length; i++) {
          if (StringUtils.equalsIgnoreCase(jsonFunctionNames[i], str)) {
            for (Expression argument : (ColumnDefinitions<Expression>) arguments) {
              if ((argument instanceof Node))
                selectColumns.add((Node)argument);
            }
            keep = false;
          }
        }
        if (keep) selectColumns.add(node);
      }
      else {
        selectColumns.add(node);
      }
    }
    QueryText result = (QueryText)query.clone();
    result.getSelect().setColumns(selectColumns);

    return result;
  }

  private static QueryText applyLimit(QueryText query, int limit, boolean allowUnlimited)
    throws Exception
  {
    // A limit is added when it is positive or when unlimited rows are not allowed. With limit 0
    // and unlimited allowed, the query passes through unchanged; limit 0 with unlimited disallowed
    // adds a strict limit of 0.
    boolean bool = ((limit > 0) || (!allowUnlimited));
    if (bool) {
      query = (QueryText)query.clone();

      LimitNode limitNode = new LimitNode();
      limitNode.setLimit(limit);
      limitNode.setStrict(!allowUnlimited);

      limitNode.applyTo(query);
    }
    return query;
  }

  private static QueryText applyAlias(QueryText query, String schema)
    throws Exception
  {
    // A null or empty schema leaves the query as it is; otherwise the alias is applied to a copy.
    if (!StringUtils.isNullOrEmpty(schema))
    {
      query = (QueryText)query.clone();

      AliasNode aliasNode = new AliasNode();

      aliasNode.setKind(7);
      aliasNode.setPrefix((String) null);
      aliasNode.setValue(schema);


      aliasNode.applyTo(query);
    }
    return query;
  }
}
