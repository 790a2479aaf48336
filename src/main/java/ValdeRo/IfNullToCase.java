/*
 * matches accepts only IFNULL calls, in any letter case, with exactly two arguments. rewrite
 * relies on that match and builds CASE(null, a IS NOT NULL, a, b), keeping any alias the call had.
 */
package ValdeRo;

// Rewrites IFNULL(a, b) into a CASE expression.
final class IfNullToCase
  implements Rewriter
{
  @Override
  public Expression rewrite(Node node)
    throws Exception
  {
    FunctionCall call = (FunctionCall)node;
    Expression value = (Expression)call.getArguments().get(0);
    Expression fallback = (Expression)call.getArguments().get(1);
    ColumnDefinitions<Expression> arguments = new ColumnDefinitions();
    // The first CASE slot is null, ahead of the condition, the result and the fallback.
    arguments.add(null);
    arguments.add(new BetweenPredicate(value, ComparisonOperator.IS_NOT, TypedLiteral.nullLiteral()));
    arguments.add(value);
    arguments.add(fallback);
    if (call.hasAlias())
      return new FunctionCall("CASE", call.getAlias(), arguments);
    return new FunctionCall("CASE", arguments);
  }

  @Override
  public boolean matches(Node node)
  {
    if (!(node instanceof FunctionCall))
      return false;
    FunctionCall call = (FunctionCall)node;
    return (StringUtils.equalsIgnoreCase("IFNULL", call.getName())) && (2 == call.getArguments().size());
  }
}
