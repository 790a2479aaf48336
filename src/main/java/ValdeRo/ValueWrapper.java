package ValdeRo;

/**
 * An expression that wraps another one: a value in parentheses, or the argument that a
 * condition holds around its operand. It stands for the expression it wraps.
 */
public class ValueWrapper extends Expression {

	private final Expression inner;

	/**
	 * Creates the wrapper.
	 *
	 * @param inner the wrapped expression
	 */
	public ValueWrapper(Expression inner) {
		this.inner = inner;
	}

	/**
	 * Returns the wrapped expression.
	 */
	public Expression getInner() {
		return inner;
	}

	@Override
	public boolean isConstant() {
		return inner == null || inner.isConstant();
	}

	@Override
	public Object clone() {
		return new ValueWrapper(inner == null ? null : (Expression) inner.clone());
	}

	@Override
	public String toSql() {
		return "(" + (inner == null ? "NULL" : inner.toSql()) + ")";
	}
}
