package ValdeRo;

/**
 * Expression evaluator
 */
public interface ExpressionEvaluator
{
	/**
	 * Evaluates the expression for the given row.
	 */
	EvaluationResult evaluate(Expression expression, Object row,
			TypeConverter types) throws SqlException;
}
