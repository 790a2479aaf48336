/*
 * Decides whether an element's delete can run as a BulkDeleteOperation or must fall back to a
 * plain BulkOperationFactory instance. create walks the delete condition through isBulkCompatible,
 * which fills the column and value lists as it recurses. checkBulkMode accepts the walk only when
 * both lists end up the same length.
 */
package ValdeRo;

class BulkOperationFactory extends BaseOperation
{
  public static Operation create(Element element, PreparedCursorStatement logger)
  {
    ColumnDefinitions columns = new ColumnDefinitions();
    ColumnDefinitions values = new ColumnDefinitions();

    // With no logger, the condition is never inspected and the plain operation is returned.
    if (logger == null) return new BulkOperationFactory(element, logger);
    // A clean element skips the walk and is treated as BatchComfored.
    Operation.Mode mode = element.isDirty() ? checkBulkMode(element.getStatement().getDeleteStatement(), columns, values) : Operation.Mode.BatchComfored;

    return mode == Operation.Mode.BulkComformed ? new BulkDeleteOperation(element, columns, values) : new BulkOperationFactory(element, logger);
  }

  private static boolean isBulkCompatible(Expression node, ColumnDefinitions<ColumnExpression> columns, ColumnDefinitions<TypedLiteral> values)
  {
    if ((node instanceof BinaryPredicate)) {
      BinaryPredicate condition = (BinaryPredicate)node;
      // Only AND joins are walked further; any other operator rejects the whole condition.
      if (condition.getOperator().compareTo(LogicalOperator.And) != 0) return false;
      return (isBulkCompatible(condition.getLeft(), columns, values)) && (isBulkCompatible(condition.getRight(), columns, values));
    }if ((node instanceof BetweenPredicate))
    {
      if (node instanceof ExistsPredicate) return false;

      BetweenPredicate condition = (BetweenPredicate)node;
      if (condition.getOperator().compareTo(ComparisonOperator.EQUAL) != 0) return false;
      return (isBulkCompatible(condition.getLeft(), columns, values)) && (isBulkCompatible(condition.getRight(), columns, values));
    }if ((node instanceof ReferenceNode)) {
      columns.add((ReferenceNode)node);
      return true;
    }if ((node instanceof TypedLiteral)) {
      values.add((TypedLiteral)node);
      return true;
    }return false;
  }

  private static Operation.Mode checkBulkMode(DeleteStatement2 node, ColumnDefinitions<ColumnExpression> columns, ColumnDefinitions<TypedLiteral> values) {
    // Example: a = 1 AND b = 2 collects two columns and two literals, so the mode is
    // BulkComformed. On a false result the lists may be partly filled, but create then does not
    // use them.
    return (isBulkCompatible(node.getCondition(), columns, values)) && (columns.size() == values.size()) ? Operation.Mode.BulkComformed : Operation.Mode.BatchComfored;
  }

  protected BulkOperationFactory(Element element, PreparedCursorStatement logger)
  {
    super(element, logger);
  }

  @Override
  protected boolean supports(QueryText node)
  {
    // A query without a condition is rejected before the base checks run.
    if (node.getCondition() == null) return false;

    return super.supports(node);
  }
}
