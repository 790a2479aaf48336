package ValdeRo;

/**
 * An item of the projection (select list) of a query, as the visitors that name its columns
 * see it: the expression it selects and the alias it is given. Every node of the tree is one
 * (see {@link ColumnExpression}), as is an operator expression ({@link OperatorArgs}).
 */
public interface ProjectionItem extends SelectItem {

	/**
	 * Returns the expression the item selects.
	 */
	Expression getExpression();

	/**
	 * Returns the alias of the item, or null if it has none.
	 */
	String getAlias();
}
