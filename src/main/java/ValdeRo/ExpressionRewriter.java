package ValdeRo;

/**
 * Rewrite rule for expressions.
 * This class adds the appropriate table prefix to a plainly specified
 * column in a query.
 */
final class ExpressionRewriter implements RewriteRule {

  private TableName context;

  public RewriteRule setContext(TableName tableNames) {
    this.context = tableNames;
    return this;
  }

  /**
   * Rewrites an expression with a rule: where the rule matches a part, the part is replaced
   * by the rule's rewrite; else the parts of conditions, ranges, calls and operators are
   * rewritten, and a condition whose operands changed is made anew.
   *
   * @param expression the expression (an Expression; a select-list item or a condition)
   * @param aggregation the aggregation the expression stands in, or null
   * @param rule the rule
   * @return the expression that replaces it (the same one if nothing changes)
   */
  public static Expression rewrite(Object expression, Expression aggregation, RewriteRule rule) {
    if (!(expression instanceof Expression)) {
      return null;
    }
    Expression e = (Expression) expression;
    if (rule.matches(e, aggregation)) {
      return rule.rewrite(e, aggregation);
    }
    if (e instanceof BinaryPredicate) {
      BinaryPredicate p = (BinaryPredicate) e;
      Expression l = rewrite(p.getLeft(), aggregation, rule);
      Expression r = rewrite(p.getRight(), aggregation, rule);
      return l == p.getLeft() && r == p.getRight() ? p : new BinaryPredicate(l, p.getOperator(), r);
    }
    if (e instanceof BetweenPredicate) {
      BetweenPredicate p = (BetweenPredicate) e;
      Expression l = rewrite(p.getLeft(), aggregation, rule);
      Expression r = rewrite(p.getRight(), aggregation, rule);
      if (l == p.getLeft() && r == p.getRight()) {
        return p;
      }
      if ("BETWEEN".equals(p.getOperatorText())) {
        return new BetweenPredicate(l, p.isNegated(), p.isSymmetric(), r);
      }
      return new BetweenPredicate(l, p.getOperator(), p.getOperatorText(), r, p.getAdditionalOperand());
    }
    if (e instanceof FunctionCall) {
      ColumnDefinitions<Expression> args = ((FunctionCall) e).getArguments();
      Expression agg = aggregation;
      for (int i = 0; i < args.size(); i++) {
        Expression a = args.get(i);
        Expression na = a == null ? null : rewrite(a, agg, rule);
        if (na != a) {
          args.set(i, na);
        }
      }
      return e;
    }
    if (e instanceof OperatorArgs) {
      OperatorArgs o = (OperatorArgs) e;
      if (o.getAlias() == null) {
        Expression l = o.getLeft() == null ? null : rewrite(o.getLeft(), aggregation, rule);
        Expression r = o.getRight() == null ? null : rewrite(o.getRight(), aggregation, rule);
        if (l != o.getLeft() || r != o.getRight()) {
          return new OperatorArgs(o.getOperator(), l, r);
        }
      }
      return o;
    }
    return e;
  }

  /**
   * Replaces a join in the join chain of a FROM table: the tables before it are copied with
   * the new join in its place.
   *
   * @param from the first table of the chain
   * @param oldJoin the join to replace
   * @param newJoin the join that replaces it
   * @return the first table of the new chain (the same one if the join is not in it)
   */
  public static TableName replaceJoin(TableName from, JoinClause oldJoin, JoinClause newJoin) {
    if (from == null) {
      return null;
    }
    Object join = from.getJoin();
    if (join == oldJoin) {
      return from.join(newJoin);
    }
    if (!(join instanceof JoinClause)) {
      return from;
    }
    JoinClause j = (JoinClause) join;
    TableName next = replaceJoin(j.getTable(), oldJoin, newJoin);
    if (next == j.getTable()) {
      return from;
    }
    return from.join(new JoinItem(j.getType(), next, j.getCondition(), j.getUsing(), j.getHint()));
  }

  @Override
  public boolean matches(Expression expr0, Expression expr1) {
    if (!(expr0 instanceof ReferenceNode)) {
      return false;
    }
    return ((ReferenceNode) expr0).getTable() == null;
  }

  @Override
  public Expression rewrite(Expression expr0, Expression expr1) {
    ReferenceNode ref = (ReferenceNode) expr0;
    if (ref.hasAlias()) {
      return new ExpressionBuilder()
        .from(ref)
        .withTable(context)
        .withAlias(ref.getAlias())
        .build();
    }
    else {
      return new ExpressionBuilder()
        .from(ref)
        .withTable(context)
        .build();
    }
  }
}
