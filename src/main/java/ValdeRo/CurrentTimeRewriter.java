/*
 * Turns a no-argument CURTIME() or CURRENT_TIME() call into DATE_FORMAT(CURRENT_TIMESTAMP(),
 * '%H:%i:%s') and keeps any alias. rewrite casts to FunctionNode without checking, so matches must
 * be consulted first.
 */
package ValdeRo;

final class CurrentTimeRewriter implements Rewriter
{
	/**
	 * Built once in the static block and handed to every DATE_FORMAT node this class creates.
	 */
	private static final ColumnDefinitions<Expression> ARGUMENTS;
	static {
		ARGUMENTS = new ColumnDefinitions<>();
		ARGUMENTS.add(new FunctionNode("CURRENT_TIMESTAMP", new ColumnDefinitions<Expression>()));
		ARGUMENTS.add(new TypedLiteral(new TypedValue(DataType.STRING, "%H:%i:%s")));
	}

	@Override
	public Expression rewrite(Node exp) throws Exception {
		FunctionNode expression = (FunctionNode) exp;
		if(expression.hasAlias()) {
			return new FunctionNode("DATE_FORMAT", expression.getAlias(), ARGUMENTS);
		}
		return new FunctionNode("DATE_FORMAT", ARGUMENTS);
	}

	@Override
	public boolean matches(Node expression)	{
		if(!(expression instanceof FunctionNode))
			return false;
		FunctionNode functionExpression = (FunctionNode) expression;
		// A call with arguments, such as CURTIME(3), does not match.
		return (TextUtil.equalsIgnoreCase("CURTIME", functionExpression.getName())
				|| TextUtil.equalsIgnoreCase("CURRENT_TIME", functionExpression.getName()))
				&& 0 == functionExpression.getArguments().size();
	}
}
