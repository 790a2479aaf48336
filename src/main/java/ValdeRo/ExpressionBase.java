package ValdeRo;

/**
 * The base of the expressions that the engine evaluates itself against the rows of a result
 * (as AND and OR of two conditions, see {@link BinaryLogicalExpression}): each one gives its
 * value for the current row, the type of that value, and whether it depends on any row.
 */
public abstract class ExpressionBase {

	/**
	 * Evaluates the expression for the current row of a result.
	 *
	 * @param context the context of the evaluation (its converter gives values their types)
	 * @param connection the result whose current row gives the values of the columns
	 * @return the value, or null for SQL NULL (unknown)
	 * @throws Exception if the expression can not be evaluated
	 */
	public abstract Object evaluate(AbstractAttributeContext context, Connection2 connection) throws Exception;

	/**
	 * Returns the type of the value of the expression.
	 *
	 * @param context the context of the evaluation
	 * @return the type of the value
	 * @throws Exception if the type can not be found
	 */
	public abstract ColumnTypeInfo getResultType(AbstractAttributeContext context) throws Exception;

	/**
	 * Tells whether the expression has a value that does not depend on any row; by default not.
	 *
	 * @return true if the value is the same for every row
	 * @throws Exception if it can not be told
	 */
	public boolean isConstant() throws Exception {
		return false;
	}
}
