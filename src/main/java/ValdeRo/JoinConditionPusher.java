/*
 * Rewrites SELECT queries that use only inner joins by moving parts of each join's ON condition
 * into the WHERE clause. visit descends through both sides of unions and runs a
 * JoinConditionVisitor over each select. It then checks that the select has a FROM table and no
 * non-inner join, and calls pushJoinConditions. That method walks the join chain hanging off the
 * FROM table and hands each ON condition to splitWhere, which peels off the parts for which
 * isRetained is false. The rebuilt table and WHERE come back through one-element arrays and are
 * stored on the select, and the select's fields are then rewritten through the shared aliasMap.
 */
package ValdeRo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class JoinConditionPusher extends QueryVisitor
{
  /**
   * Reused for every select: its context is reset to the current FROM alias before the fields are
   * rewritten, so it holds the alias of the last select handled.
   */
  private ExpressionRewriter aliasMap = new ExpressionRewriter();

  public JoinConditionPusher(QueryVisitor mainVisitor, List<Exception> errors)
  {
    super(mainVisitor, errors);
  }

  @Override
  public void visit(ColumnDefault n, QueryScope cbq, VisitContext ctx) throws Exception
  {
    // Anything that is not a Node is left alone; a Node that is neither a union nor a select would
    // fail the cast to SelectNode below.
    if (!(n instanceof Node))
      return;

    if (n instanceof UnionNode)
    {
      // Both branches of a union are rewritten with the same scope and context; the union itself
      // has no FROM to change.
      visit(((UnionNode)n).getLeft(), cbq, ctx);
      visit(((UnionNode)n).getRight(), cbq, ctx);
      return;
    }

    SelectNode rewritingNode = (SelectNode) n;
    // The join-condition visitor runs over the select before this method changes anything, so it
    // sees the select as it was passed in.
    JoinConditionVisitor jcrv = new JoinConditionVisitor(this, errors, cbq, ctx);
    jcrv.visitSelect(rewritingNode);

    // The where and from read here are replaced at the end, while the fields list is edited in
    // place and stored back.
    ColumnDefinitions fields = rewritingNode.getFields();
    AbstractStatement wh = rewritingNode.getWhere();
    TableName table = rewritingNode.getFrom();

    if(table==null)
      return;

    ColumnDefinitions joins = rewritingNode.getJoins();
    boolean onlyInnerJoins = true;
    
    // Moving an ON predicate to WHERE keeps the result of an inner join, but for an outer join ON
    // decides which rows are padded with NULLs rather than dropped, so one non-inner join anywhere
    // in the list stops the rewrite. A null list counts as all inner.
    if(joins!=null)
    {
      for(Iterator it = joins.iterator() ; it.hasNext() ; )
      {
        JoinItem ji = (JoinItem) it.next();
        
        if(JoinType.INNER==ji.getType())
          continue;
        
        onlyInnerJoins = false;
        break;
      }
    }
    
    if(onlyInnerJoins == false)
      return;

    // The join chain on the FROM table is also checked by JoinChecks.shouldSkip; when it says to
    // skip, the select keeps its WHERE and FROM.
    if (JoinChecks.shouldSkip(table.getJoin()))
      return;

    // One-element arrays act as in-out parameters: pushJoinConditions replaces their single
    // entries with the rebuilt table and the combined WHERE.
    TableName[] newTable =
    { table };
    AbstractStatement[] newWhere =
    { wh };

    pushJoinConditions(newTable, newWhere);
    // A table named only by the FROM table's alias becomes the rewriter's context before each
    // field is passed through ExpressionUtils.rewrite.
    TableName aliasTable = TableName.builderFor(table.getAlias()).build();

    aliasMap.setContext(aliasTable);
    for (int i = 0; i < fields.size(); i++)
    {
      ColumnReference fi = (ColumnReference) fields.get(i);
      ColumnReference nue = (ColumnReference) ExpressionUtils.rewrite(fi, null, aliasMap);
      // A field is replaced only when rewrite returns a different object; the same object means
      // nothing changed. Each field must be a ColumnReference, or the cast fails.
      if (nue != fi)
        fields.set(i, nue);
    }

    rewritingNode.setFields(fields);
    rewritingNode.setWhere(newWhere[0]);
    // The rebuilt join chain, or the original table when it had no joins.
    rewritingNode.setFrom(newTable[0]);
  }

  // Moves join ON conditions into the WHERE clause and rebuilds the join chain without them.
  private static void pushJoinConditions(TableName[] table, AbstractStatement[] where) throws Exception
  {
    TableName oldTable = table[0];
    TableName newTable = table[0];

    // The original WHERE is set aside and the slot cleared, so splitWhere gathers only the moved
    // predicates there; the two are joined with AND at the end.
    AbstractStatement oldWhere = where[0];

    where[0] = null;

    TableName t = oldTable;

    Vector<TableName> tables = new Vector<>();
    
    // Walks the chain A join B join C by following each join's table, ending at a table with no
    // join. Each step copies the current table with its join, possibly trimmed, keeping catalog,
    // schema, alias, hints, sample, pivot and unpivot.
    for (JoinItem j = t.getJoin(); j != null; j = t.getJoin())
    {
      AbstractStatement onCondition = j.getCondition();

      // When isRetained is true for the whole ON condition, the join keeps it untouched; otherwise
      // splitWhere moves parts out and the join is rebuilt with what is left, which may be null.
      if (!ExpressionUtils.isRetained(onCondition))
      {
        AbstractStatement[] test =
        { onCondition };
        splitWhere(test, where);
        j = new JoinItem(j.getType(), j.getTable(), test[0], j.getUsing(), j.getHints());
      }

      newTable = TableName.builder(t.getCatalog(), t.getSchema(), t.getTableName()).withAlias(t.getAlias()).with(j)
          .with(t.getIndexHints()).with(t.getTableHints()).with(t.getSample()).with(t.getPivot())
          .with(t.getUnpivot()).build();

      tables.add(newTable);
      // Follows the join's table, whose own join is the next link; each copy in tables still
      // points to the old next table, not to its copy.
      t = j.getTable();
    }

    // Relinks the copies from the end. For A join B join C, tables holds [A', B'], with A' joined
    // to the old B; starting from B' (joined to the unchanged C), A' is rebuilt with a join of the
    // same type, condition, USING and hints that points to B'. With no joins the list is empty and
    // the original table is kept.
    if (tables.size() > 0)
    {
      newTable = (TableName) tables.get(tables.size() - 1);
      for (int i = tables.size() - 1; i >= 1; i--)
      {
        TableName childTable = newTable;
        TableName ptm = (TableName) tables.get(i - 1);

        JoinItem pj = ptm.getJoin();
        JoinItem nj = new JoinItem(pj.getType(), childTable, pj.getCondition(), pj.getUsing(), pj.getHints());

        newTable = TableName.builder(ptm.getCatalog(), ptm.getSchema(), ptm.getTableName()).withAlias(ptm.getAlias())
            .with(nj).with(ptm.getIndexHints()).with(ptm.getTableHints()).with(ptm.getSample())
            .with(ptm.getPivot()).with(ptm.getUnpivot()).build();
      }
    }

    table[0] = newTable;

    // The result is the original WHERE AND the moved predicates, with the original on the left; if
    // only one exists it is used alone, and if both are null the result is null.
    if (oldWhere != null)
    {
      if (where[0] != null)
        where[0] = new BinaryPredicate(oldWhere, LogicalOperator.And, where[0]);
      else
        where[0] = oldWhere;
    }

  }

  /**
   * Visits a statement as {@link #visit(ColumnDefault, QueryScope, VisitContext)} does, with the
   * context of the step that runs the rewrite (taken as the scope when it is a query scope); an
   * error is collected.
   *
   * @param n the statement
   * @param context the context of the step, or null
   * @param ctx the state of the pass
   */
  public void b(Node n, Object context, VisitContext ctx)
  {
    try
    {
      visit(n, context instanceof QueryScope ? (QueryScope) context : null, ctx);
    }
    catch (Exception e)
    {
      errors.add(e);
    }
  }

  /**
   * joinWhere[0] ends up with what stays in the join (null if nothing), and queryWhere[0] with the
   * previous WHERE ANDed with what moved.
   */
  private static void splitWhere(AbstractStatement[] joinWhere, AbstractStatement[] queryWhere) throws Exception
  {
    // nhcWhere and newQueryWhere hold the join side, oldQueryWhere and newNhcWhere the WHERE side;
    // both start unchanged, so a condition of any type not handled below stays in the join.
    AbstractStatement nhcWhere = joinWhere[0];
    AbstractStatement newQueryWhere = joinWhere[0];
    AbstractStatement oldQueryWhere = queryWhere[0];

    AbstractStatement newNhcWhere = queryWhere[0];

    // A binary predicate whose operator is not AND is not split: it moves whole, the join keeps
    // nothing, and the WHERE becomes the old WHERE AND this predicate.
    if (nhcWhere instanceof BinaryPredicate
        && !LogicalOperator.And.equals(((BinaryPredicate) nhcWhere).getOperator()))
    {
      newQueryWhere = null;

      if (oldQueryWhere != null)
        newNhcWhere = new BinaryPredicate(oldQueryWhere, LogicalOperator.And, nhcWhere);
      else
        newNhcWhere = nhcWhere;
    }
    else if (nhcWhere instanceof BinaryPredicate)
    {
      // For AND, each side for which isRetained is false is split recursively into the same
      // queryWhere; retained sides stay as they are.
      BinaryPredicate ewc = (BinaryPredicate) joinWhere[0];

      boolean leftBool = false;
      boolean rightBool = false;

      AbstractStatement left = (AbstractStatement) ewc.getLeft();
      AbstractStatement[] leftArray =
      { left };
      if (!ExpressionUtils.isRetained(left))
      {
        splitWhere(leftArray, queryWhere);
        leftBool = true;
      }

      AbstractStatement right = (AbstractStatement) ewc.getRight();
      AbstractStatement[] rightArray =
      { right };
      if (!ExpressionUtils.isRetained(right))
      {
        splitWhere(rightArray, queryWhere);
        rightBool = true;
      }

      // Example: for ON a.x = b.x AND p where only p is retained, the left side moves to the WHERE
      // and its slot becomes null, so the join keeps only p. If neither side was split, the
      // condition and WHERE keep their starting values.
      if (leftBool || rightBool)
      {
        if (leftArray[0] != null && rightArray[0] != null)
        {
          newQueryWhere = new BinaryPredicate(leftArray[0], ewc.getOperator(), rightArray[0]);
          // Read after the recursive calls, so it already carries whatever they moved.
          newNhcWhere = queryWhere[0];
        }
        else if (leftArray[0] != null)
        {
          newQueryWhere = leftArray[0];
          newNhcWhere = queryWhere[0];
        }
        else if (rightArray[0] != null)
        {
          newQueryWhere = rightArray[0];
          newNhcWhere = queryWhere[0];
        }
        else
        {
          newQueryWhere = null;
          newNhcWhere = queryWhere[0];
        }
      }
    }
    else if (nhcWhere instanceof BetweenPredicate)
    {
      BetweenPredicate biep = (BetweenPredicate) nhcWhere;
      // A BETWEEN moves whole when isRetained is false, like the non-AND case; a retained one
      // stays in the join.
      if (!ExpressionUtils.isRetained(biep))
      {
        newQueryWhere = null;

        if (oldQueryWhere != null)
          newNhcWhere = new BinaryPredicate(oldQueryWhere, LogicalOperator.And, biep);
        else
          newNhcWhere = biep;
      }
    }

    joinWhere[0] = newQueryWhere;
    queryWhere[0] = newNhcWhere;
  }
}
