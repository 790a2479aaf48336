/*
 * Finds RIGHT joins in the table lists of SELECT statements and turns each into a LEFT join with
 * its two sides swapped. visit walks a query's compound branches, then for each table entry that
 * holds a RIGHT join anywhere it first rebuilds the entry's join chain with rewriteJoinChain and
 * then swaps the joins with swapRightJoins. Errors go to the list handed to the constructor.
 */
package ValdeRo;

import java.util.List;

// Rewrites RIGHT joins as LEFT joins with the sides swapped.
class RightJoinRewriter
  extends QueryRewriter
{
  public RightJoinRewriter(QueryRewriter parent, List<Exception> errorList)
  {
    super(parent, errorList);
  }

  /**
   * Only query blocks are rewritten; the two sides of a compound query are visited one by one, and
   * any other block is handled as a SelectQuery.
   */
  @Override
  public void visit(QueryNode node, ActionContext context, AggregateScope scope)
    throws Exception
  {
    if (!(node instanceof QueryBlock)) {
      return;
    }
    if ((node instanceof CompoundQuery)) {
      CompoundQuery compound = (CompoundQuery)node;
      visit(compound.getLeft(), context, scope);
      visit(compound.getRight(), context, scope);
      return;
    }

    SelectQuery select = (SelectQuery)node;

    // Nested queries of the select go through NestedQueryRewriter with this rewriter before its
    // own table list is changed.
    new NestedQueryRewriter(this, errors, context, scope).rewrite(select);

    ColumnDefinitions<TableName> tables = select.getTables();
    boolean changed = false;

    for (int i = 0; i < tables.size(); i++) {
      TableName table = (TableName)tables.get(i);
      if (hasRightJoin(table)) {
        changed = true;
        table = rewriteJoinChain(table);
        table = swapRightJoins(table);
        tables.set(i, table);
      }
    }
    // The table list is written back only when at least one entry was rebuilt.
    if (changed)
      select.setTables(tables);
  }

  /**
   * Rebuilds a table and its chain of joins by folding each joined table into the result with
   * Joins.join, in chain order; a table with no join comes back unchanged.
   */
  private static TableName rewriteJoinChain(TableName table)
    throws Exception
  {
    if ((table == null) || (table.getJoin() == null)) {
      return table;
    }

    TableName result = null;

    if (table.isNested())
      result = table.getNested();
    else if (table.isFunction())
      result = TableName.forFunction(table.getFunction()).withAlias(table.getAlias()).build();
    else {
      // A plain table keeps only its catalog, schema, name and alias here.
      result = TableName.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(table.getAlias()).build();
    }

    JoinClause join = table.getJoin();
    JoinClause nextJoin;
    do {
    TableName joined = join.getTable();

    // The joined table is copied without its own join, so the next link of the chain is added by
    // the next pass of the loop.
    TableName detached = TableName.builder(joined.getCatalog(), joined.getSchema(), joined.getName()).alias(joined.getAlias()).join((JoinClause) null).nested(joined.getNested()).function(joined.getFunction()).subquery(joined.getSubquery()).hints(joined.getHints()).sample(joined.getSample()).build();

    if (result.hasJoin()) {
      result = TableName.copyOf(result).build();
    }

    result = Joins.join(result, detached, join.getType(), join.getHint(), join.getColumns(), join.getCondition());

    // Each joined table holds the join to the next one; the loop ends at the first joined table
    // with none.
    nextJoin = joined.getJoin();
    join = nextJoin; } while (nextJoin != null);

    return result;
  }

  /**
   * Searches a table's nested table, its own join and then the joined table, recursively, for a
   * RIGHT join.
   */
  private static boolean hasRightJoin(TableName table)
  {
    boolean found = false;

    if ((table == null) || ((!table.hasJoin()) && (!table.isNested()))) {
      return found;
    }
    if (table.isNested()) {
      found = hasRightJoin(table.getNested());
    }
    if ((!found) && (table.hasJoin())) {
      JoinClause join = table.getJoin();
      if (JoinType.RIGHT == join.getType()) {
        return true;
      }

      found = hasRightJoin(join.getTable());
    }

    return found;
  }

  /**
   * Turns the RIGHT join of a table into a LEFT join, after first doing the same inside its nested
   * table.
   */
  private static TableName swapRightJoins(TableName table)
    throws Exception
  {
    if ((table == null) || ((!table.hasJoin()) && (!table.isNested()))) {
      return table;
    }
    if (table.isNested()) {
      TableName nested = table.getNested();
      TableName swappedNested = swapRightJoins(nested);

      // The table is rebuilt only when the nested call returned a new object.
      if (nested != swappedNested)
      {
        table = TableName.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(table.getAlias()).join(table.getJoin()).nested(swappedNested).function(table.getFunction()).subquery(table.getSubquery()).hints(table.getHints()).sample(table.getSample()).build();
      }
    }

    if (table.getJoin() != null) {
      JoinClause join = table.getJoin();
      if (JoinType.RIGHT == join.getType()) {
        TableName right = join.getTable();

        if (right.isNested()) {
          right = swapRightJoins(right);
        }
        // For A RIGHT JOIN B ON c, B becomes the new root and A, copied without its join, becomes
        // its LEFT-joined table: B LEFT JOIN A ON c.
        TableName newRoot = right;

        TableName left = null;

        if (table.isNested()) {
          left = TableName.copyOf(table.getNested()).build();
        }
        else if (table.isFunction()) {
          left = TableName.named(table.getName()).function(table.getFunction()).alias(table.getAlias()).build();
        }
        else if (table.isSubquery()) {
          Subquery subquery = table.getSubquery();
          left = TableName.named(subquery.getAlias()).subquery(subquery).build();
        }
        else
        {
          left = TableName.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(table.getAlias()).join((JoinClause) null).nested(table.getNested()).function(table.getFunction()).subquery(table.getSubquery()).hints(table.getHints()).sample(table.getSample()).build();
        }

        join = new JoinClause(JoinType.LEFT, left, join.getCondition(), join.getColumns(), join.getHint());

        // The new root is built from the right table with the LEFT join in place of its own.
        table = TableName.builder(newRoot.getCatalog(), newRoot.getSchema(), newRoot.getName()).alias(newRoot.getAlias()).join(join).nested(newRoot.getNested()).function(newRoot.getFunction()).subquery(newRoot.getSubquery()).hints(newRoot.getHints()).sample(newRoot.getSample()).build();
      }

    }

    return table;
  }
}
