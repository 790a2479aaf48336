package ValdeRo;

/**
 * A condition of a query tree: a value that is true or false (two conditions joined by AND or
 * OR, a comparison, EXISTS, NOT, a condition kept as text). The conditions of the tree are
 * {@link AbstractStatement}s, which extend this class; the writer writes them through
 * SqlGenerator.booleanToString and the normalizer rebuilds them by their kind.
 */
public abstract class BooleanExpression extends Expression {

	/**
	 * Creates a condition.
	 */
	protected BooleanExpression() {
	}
}
