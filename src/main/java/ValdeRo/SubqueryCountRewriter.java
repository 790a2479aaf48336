package ValdeRo;

import java.util.List;

/**
 * Rewrites a count query whose only column is a wrapped value
 * so that it selects the literal 1 instead.
 */
final class SubqueryCountRewriter extends TreeVisitor
{
	/**
	 * Replacement expression for the single column.
	 */
	private static final TypedLiteral ONE_LITERAL = new TypedLiteral(new LiteralValue(DataType.NUMBER, "1"));

    /**
     * Initializes a new instance of the SubqueryCountRewriter class.
     * @param parent The parent visitor.
     * @param errors The context error list.
     */
    public SubqueryCountRewriter(TreeVisitor parent, List<Exception> errors)
    {
        super(parent, errors);
    }

	/**
	 * Visits a select node to determine if its value is a count query.
	 *
     * @param node The node to visit.
     * @param context The query parse context.
     * @param scope The visit scope.
	 */
	@Override
	public void visit(QueryNode node, VisitorContext context, VisitScope scope) throws Exception
    {
		if (node instanceof BinaryNode)
		{
			this.visit(((BinaryNode)node).getLeft(), context, scope);
            this.visit(((BinaryNode)node).getRight(), context, scope);
			return;
		}

		ExpressionVisitor visitor = new ExpressionVisitor(this, errors, context, scope);
        visitor.visit(node);

		SelectNode select = (SelectNode)node;
		if (select.getSource() == null)
        {
            return;
        }

		if (select.isCountQuery() && select.getColumns().size() == 1 && select.getColumns().get(0) instanceof WrappedValue)
		{
			select.setCountQuery(false);
			select.setColumn(ONE_LITERAL);
		}
	}
}
