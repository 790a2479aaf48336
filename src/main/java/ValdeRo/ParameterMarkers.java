package ValdeRo;

/**
 * Tells the parameter markers of a statement (?, @name, :name, $n) from its other expressions.
 */
final class ParameterMarkers
{
	private ParameterMarkers()
	{
	}

	/**
	 * Tells whether an expression is a parameter marker.
	 *
	 * @param expr the expression, or null
	 */
	public static boolean isParameter(Expression expr)
	{
		return expr instanceof TypedLiteral && ((TypedLiteral) expr).isParameter();
	}
}
