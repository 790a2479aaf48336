/*
 * Replaces references to tables declared in a statement's definitions with the queries that define
 * them. rewriteStatement loads the definitions into a map keyed by lower-cased name before the
 * base rewriter walks the statement, so lookups are case-insensitive. rewriteTableName resolves
 * each defined query once by rewriting a clone, caches the result by name and attaches it as the
 * table name's source. pendingCounts marks names under resolution, so a definition that refers to
 * itself is flagged instead of resolved again.
 */
package ValdeRo;

import java.util.Hashtable;

/**
 * Resolves the table definitions declared in a statement.
 */
class TableResolver extends QueryRewriter {
  // table definitions
  private Hashtable<String,TableDefinition> tableDefinitions = null;
  /**
   * Resolved definitions by lower-cased name; each is rewritten at most once per resolver and then
   * reused.
   */
  private Hashtable<String,Node> tableCache = new Hashtable<String,Node>();
  /**
   * Names whose definition is being resolved: 0 on entry, set to 1 if the name is met again during
   * its own resolution.
   */
  private Hashtable<String,Integer> pendingCounts = new Hashtable<String,Integer>();
  
  // whether a returned table name had a subquery
  private boolean modified = false;


  @Override
  protected boolean rewriteStatement(ColumnDefault node) throws Exception {
    if((node instanceof QueryStatement || node instanceof SelectStatement)){
      ColumnDefinitions definitions = node.getDefinitions();
      boolean didChanges = false;
      if (definitions != null) {
        // Loading before super.rewriteStatement makes the definitions visible to this same
        // statement's table-name rewrites; later statements add entries or replace same-named
        // ones.
        loadDefinitions(definitions);
        // the definitions are kept here, so the statement no longer needs them
        node.setDefinitions((ColumnDefinitions)null);
        didChanges = true;
      }
      return super.rewriteStatement(node) || didChanges;
    }else{
      return false;
    }
  }
  
  @Override
  protected TableName rewriteTableName(TableName tableName) throws Exception
  {
    tableName = super.rewriteTableName(tableName);
    
    // look up a definition for the table
    TableDefinition table = findDefinition(tableName.getName());
    if(table != null) {
      String tn = tableName.getName().toLowerCase();
      if(!pendingCounts.containsKey(tn)) {
        Node n = tableCache.get(tn);
        if (n == null) {
          pendingCounts.put(tn, 0);
          // This may re-enter rewriteTableName; a reference to tn inside the definition takes the
          // pending branch and sets the count to 1.
          n = resolveTable(table.getQuery());
          // For a definition "t" whose query selects from t, the inner visit sets 1, so this is
          // true.
          boolean threadsShareTables = pendingCounts.get(tn) > 0;
          pendingCounts.remove(tn);
          if(n instanceof SelectStatement) {
            n = new DefinedTable((SelectStatement)n, table.getName(), threadsShareTables);
          }
          tableCache.put(tn, n);
        }
        // Self-references met while pending are returned unchanged, with no source attached.
        tableName = copyWithTable(tableName, table.getName(), n);
      } else {
        // the table is referenced while its own definition is being resolved
        pendingCounts.put(tn, 1);
      }
    }
    
    if(tableName.getSubquery() != null) {
      modified = true;
    }
    
    return tableName;
  }

  @Override
  protected SourceNode rewriteSource(SourceNode node) throws Exception
  {
    if(node.getTableName() == null) {
      return node;
    }
    final String name = node.getTableName().getAlias();
    if(TextChecks.isBlank(name)) {
      return node;
    }
    
    final TableDefinition table = findDefinition(name);
    if(table == null) {
      return node;
    }
    
    if(node instanceof NullLiteral) {
      // The name first goes through rewriteTableName, then its source is replaced by the
      // definition's unrewritten query.
      node = new NullLiteral(rewriteWithDefinition(rewriteTableName(node.getTableName()), table));
    } else if(node instanceof ReferenceNode) {
      node = new ReferenceNode(rewriteWithDefinition(rewriteTableName(node.getTableName()), table),
          node.getColumnName(), node.getColumnAlias(), node.getDataType(), node.getIndex());
    } else {
      node = super.rewriteSource(node);
    }
    return node;
  }
  
  private Node resolveTable(Node node) throws Exception {
    // Rewriting a clone leaves the definition's own query untouched for rewriteWithDefinition.
    QueryText subquery = new QueryText((ColumnDefault)node.clone());
    rewriteQuery(subquery);
    return subquery.getResult();
  }
  
  private void loadDefinitions(ColumnDefinitions<TableDefinition> definitions) {
    if (tableDefinitions == null) {
      tableDefinitions = new Hashtable<String,TableDefinition>();
    }
    for (TableDefinition def: definitions) {
      String tableName = def.getName().toLowerCase();
      tableDefinitions.put(tableName, def);
    }
  }
  
  private TableDefinition findDefinition(String tableName) {
    // Null until a statement with definitions was seen, so every lookup misses before then.
    return tableDefinitions == null ? null : tableDefinitions.get(tableName.toLowerCase());
  }

  private TableName rewriteWithDefinition(final TableName name, final TableDefinition def) {
    return copyWithTable(name, def.getName(), def.getQuery());
  }
  
  private TableName copyWithTable(final TableName name, String aliasName, Node table) {
    return TableName.builder(name.getCatalog(), name.getSchema(), aliasName)
        .alias(name.getAlias())
        .hints(name.getHints())
        .columns(name.getColumns())
        .source(table)
        .parameters(name.getParameters())
        .subquery(name.getSubquery())
        .options(name.getOptions())
        .build();
  }

  /**
   * Check whether a rewritten table name had a subquery
   * @return true if at least one returned table name had a subquery
   */
  boolean isModified() {
    return modified;
  }
}
