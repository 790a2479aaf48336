/*
 * Rewrites expression trees so that each OperatorArgs node becomes an EXPR call whose first
 * argument is the operator as a string literal. Operands are rewritten recursively, so nested
 * operators turn into nested EXPR calls. Other expressions fall through to TreeRewriter.
 */
package ValdeRo;

class ExprRewriter
  extends TreeRewriter {
  // Binary operators become EXPR(operator, left, right) calls.
  @Override
  protected Expression rewriteExpr(Expression expression)
    throws Exception {
    if ((expression instanceof OperatorArgs)) {
      OperatorArgs operator = (OperatorArgs)expression;

      Expression left = operator.getLeft();
      Expression right = operator.getRight();
      ColumnDefinitions<Expression> arguments = new ColumnDefinitions();
      arguments.add(new TypedLiteral(DataType.STRING, operator.getOperator()));
      arguments.add(rewriteExpr(left));
      arguments.add(rewriteExpr(right));

      return new FunctionCall("EXPR", arguments);
    }

    return super.rewriteExpr(expression);
  }

  @Override
  protected Node rewriteAlias(AliasedOperator aliased)
    throws Exception {
    // The cast requires the aliased operand to be an OperatorArgs, and any other operand fails
    // here. The call is rebuilt so it carries the alias when there is one.
    FunctionCall call = (FunctionCall)rewriteExpr((OperatorArgs)aliased.getOperand());

    if (aliased.hasAlias()) {
      return new FunctionCall(call.getName(), aliased.getAlias(), call.getArguments(), call.getOptions());
    }

    return new FunctionCall(call.getName(), call.getArguments(), call.getOptions());
  }

  @Override
  protected Node rewriteCall(FunctionCall call)
    throws Exception {
    // An EXPR call wrapping a single operator is expanded in place, so EXPR(a + b) becomes
    // EXPR('+', a, b). The original call keeps its name, alias and options.
    if ((StringUtils.equalsIgnoreCase("EXPR", call.getName())) && (call.getArguments().size() == 1) && ((call.getArguments().get(0) instanceof OperatorArgs))) {
      FunctionCall rewritten = (FunctionCall)rewriteExpr((Expression)call.getArguments().get(0));
      return new FunctionCall(call.getName(), call.getAlias(), rewritten.getArguments(), call.getOptions());
    }

    return super.rewriteCall(call);
  }
}
