/*
 * Qualifies bare column references with the alias of the context table, matching them against the
 * context query's select items. canRewrite only accepts ReferenceNode first arguments. rewrite
 * leaves the reference alone for grouped or distinct queries. A select item that is a function
 * call is resolved through a SubqueryResolver kept in shared state.
 */
package ValdeRo;

final class ColumnReferenceResolver
	implements ExpressionRewriteRule
{
	private final TableName context;
	/**
	 * Created on the first function-call match in rewrite, then reused for every later one.
	 */
	private SubqueryResolver subqueryResolver;

	public ColumnReferenceResolver(TableName paramContext)
	{
		this.context = paramContext;
	}

	@Override
	public boolean canRewrite(Expression paramExpression1, Expression paramExpression2)
	{
		if (((paramExpression1 instanceof NullLiteral)) && ((paramExpression2 instanceof FunctionCall)) && (StringUtils.equalsIgnoreCase("COUNT", ((FunctionCall)paramExpression2).getName())))
		{
			return false;
		}
		return paramExpression1 instanceof ReferenceNode;
	}

	@Override
	public Expression rewrite(Expression paramExpression1, Expression paramExpression2)
	{
		// When the query has GROUP BY or DISTINCT, the reference is returned unqualified.
		if ((this.context.getQuery().getGroupBy().size() > 0) || (this.context.getQuery().isDistinct()))
		{
			return paramExpression1;
		}
		ReferenceNode localReferenceNode = (ReferenceNode)paramExpression1;
		String str = this.context.getAlias();
		// A non-null second expression skips the select-list lookup entirely.
		if (paramExpression2 != null)
		{
			return new QualifiedReferenceBuilder()
				.column(localReferenceNode)
				.table(TableName.builder(str).build())
				.build();
		}
		for (Node localNode : this.context.getQuery().getSelectItems())
		{
			// The identifier match ignores case, and the first matching select item wins.
			if (StringUtils.equalsIgnoreCase(localReferenceNode.getIdentifier(), localNode.getIdentifier()))
			{
				if ((localNode instanceof FunctionCall))
				{
					if (this.subqueryResolver == null)
					{
						this.subqueryResolver = new SubqueryResolver(this.context);
					}
					return ReferenceResolution.resolve(localReferenceNode, paramExpression2, this.subqueryResolver);
				}

				return new QualifiedReferenceBuilder()
					.column(localNode)
					.table(TableName.builder(str).build())
					.build();
			}
		}

		// No select item matched, so the original reference is qualified as it stands.
		return new QualifiedReferenceBuilder()
			.column(localReferenceNode)
			.table(TableName.builder(str).build())
			.build();
	}
}
