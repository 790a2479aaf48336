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
