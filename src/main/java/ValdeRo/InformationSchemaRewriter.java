/*
 * Query rewriter for information-schema queries that accepts very little for evaluation at this
 * level. Plain equality-style predicates on schema-identifying columns are kept. OR predicates,
 * other predicates of that kind, join predicates, tables, joins and HAVING are marked residual,
 * moved, or refused. analyze turns a result with no completion into a partial one that still
 * carries the selection, condition and ordering.
 */
package ValdeRo;

public final class InformationSchemaRewriter extends QueryRewriter
{
  /**
   * Column names that identify a schema object, checked through StringUtils.contains in
   * acceptPredicate.
   */
  private static final String[] schemaColumnNames =
  {
    "TABLE_SCHEMA",
    "TABLE_NAME",
    "CONSTRAINT_SCHEMA",
    "REFERENCED_TABLE_SCHEMA",
    "ROUTINE_SCHEMA",
    "SPECIFIC_SCHEMA",
    "SPECIFIC_NAME",
    "db"
  };

  @Override
  protected ConnectionContext2 analyze(Node n)
  {
    RewriteResult r = (RewriteResult)super.analyze(n);
    
    // A None status from the base analysis becomes Partial. The selection, condition and ordering
    // are copied into the new result so they are not lost.
    if(r.getStatus()==CompletionStatus.None)
    {
      RewriteResult fr = new RewriteResult(CompletionStatus.Partial);
      fr.include(r.getSelection());
      fr.include(r.getCondition());
      fr.setOrdering(r.getOrdering());
      r = fr;
    }
    
    return r;
  }
  
  @Override
  protected boolean acceptPredicate(Expression exp, RewriteContext ctx)
  {
    if (exp instanceof BinaryPredicate)
    {
      BinaryPredicate bp = (BinaryPredicate) exp;

      // An OR cannot be split here, so the whole predicate is left residual.
      if (bp.getOperator() == LogicalOperator.Or)
      {
        markResidual((Object) exp);
        return false;
      }
      
      return super.acceptPredicate(exp, ctx);
    }
    else if (exp instanceof BetweenPredicate)
    {
      BetweenPredicate biep = (BetweenPredicate) exp;
      
      // Accepted only when the left side is a column reference, the operator is EQUAL, and the
      // column name is in schemaColumnNames. Anything else of this predicate type becomes
      // residual.
      if (biep.getLeft() instanceof ColumnReference)
      {
        ColumnReference c = (ColumnReference) biep.getLeft();
        String schemaColumnName = c.getName();

        // only equality filters on schema-identifying columns can be evaluated here
        if (biep.getOperator() == ComparisonOperator.EQUAL && StringUtils.contains(schemaColumnNames, schemaColumnName, true))
          return true;
      }
    
      markResidual((Object) exp);
      return false;
    }

    return super.acceptPredicate(exp, ctx);
  }
  
  @Override
  protected boolean acceptJoinPredicate(Expression exp, RewriteContext ctx)
  {
    return false;
  }

  @Override
  protected boolean acceptHaving(AbstractStatement stmt, RewriteContext ctx)
  {
    // A missing HAVING counts as accepted. A present one is moved to the Having clause and
    // reported as not accepted.
    if (null == stmt)
      return true;
    moveToClause(stmt,ClauseType.Having);
    return false;
  }

  @Override
  protected boolean acceptTable(TableItem tbl, RewriteContext ctx)
  {
    return false;
  }

  @Override
  protected boolean acceptJoin(JoinItem j, RewriteContext ctx)
  {
    return false;
  }
}
