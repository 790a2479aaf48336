package ValdeRo;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * An operator with its operands: left operator right (+, -, *, /, %, ||, AND of a range, ...),
 * or a unary operator with its right operand only. A projection column made of an operator
 * holds it with an alias ({@link #OperatorArgs(String, Expression)}).
 */
public class OperatorArgs extends Expression implements ProjectionItem {

	private final String operator;
	private final Expression left;
	private final Expression right;
	private final String alias;
	private final Expression expression;

	/**
	 * Creates an operator with its operands.
	 *
	 * @param operator the operator as SQL text (+, -, ||, ...)
	 * @param left the left operand, or null for a unary operator
	 * @param right the right operand
	 */
	public OperatorArgs(String operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
		this.alias = null;
		this.expression = null;
	}

	/**
	 * Creates a projection column made of an operator expression.
	 *
	 * @param alias the alias of the column, or null
	 * @param expression the operator expression
	 */
	public OperatorArgs(String alias, Expression expression) {
		this.alias = alias;
		this.expression = expression;
		OperatorArgs inner = expression instanceof OperatorArgs ? (OperatorArgs) expression : null;
		this.operator = inner == null ? null : inner.operator;
		this.left = inner == null ? null : inner.left;
		this.right = inner == null ? expression : inner.right;
	}

	/**
	 * Returns the operator as SQL text.
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * Returns the left operand, or null for a unary operator.
	 */
	public Expression getLeft() {
		return left;
	}

	/**
	 * Returns the right operand.
	 */
	public Expression getRight() {
		return right;
	}

	/**
	 * Returns the left operand (as getLeft).
	 */
	public Expression getLeftArgument() {
		return left;
	}

	/**
	 * Returns the right operand (as getRight).
	 */
	public Expression getRightArgument() {
		return right;
	}

	/**
	 * Returns the alias of the column the operator makes, or null.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Returns the operator expression of the column: the one it was made with, or itself.
	 */
	public Expression getExpression() {
		return expression != null ? expression : this;
	}

	@Override
	public boolean isConstant() {
		return (left == null || left.isConstant()) && right != null && right.isConstant();
	}

	/**
	 * Computes the value of a constant operator: the arithmetic operators on numbers and ||
	 * on strings; NULL if an operand is NULL.
	 *
	 * @return the value
	 * @throws SqlException if the operator is not constant or can not be computed
	 */
	public LiteralValue evaluateConstant() throws SqlException {
		if (!isConstant()) {
			throw new SqlException("42000", "The expression " + toSql() + " is not constant.");
		}
		LiteralValue r = valueOf(right);
		LiteralValue l = left == null ? null : valueOf(left);
		if (r.getDataType() == DataType.NULL || l != null && l.getDataType() == DataType.NULL) {
			return LiteralValue.nullValue();
		}
		String op = operator == null ? "" : operator.trim();
		if (op.equals("||")) {
			return new LiteralValue(DataType.STRING, (l == null ? "" : l.getStringValue("")) + r.getStringValue(""));
		}
		try {
			BigDecimal b = new BigDecimal(r.getStringValue("").trim());
			if (l == null) {
				if (op.equals("-")) {
					return number(b.negate());
				}
				if (op.equals("+")) {
					return number(b);
				}
			}
			else {
				BigDecimal a = new BigDecimal(l.getStringValue("").trim());
				if (op.equals("+")) {
					return number(a.add(b));
				}
				if (op.equals("-")) {
					return number(a.subtract(b));
				}
				if (op.equals("*")) {
					return number(a.multiply(b));
				}
				if (op.equals("/")) {
					return number(a.divide(b, MathContext.DECIMAL64));
				}
				if (op.equals("%")) {
					return number(a.remainder(b));
				}
			}
		}
		catch (NumberFormatException | ArithmeticException e) {
			throw new SqlException("22000", "The expression " + toSql() + " can not be computed: " + e.getMessage(), e);
		}
		throw new SqlException("42000", "The operator " + op + " can not be computed.");
	}

	private static LiteralValue valueOf(Expression e) throws SqlException {
		if (e instanceof OperatorArgs) {
			return ((OperatorArgs) e).evaluateConstant();
		}
		LiteralValue v = e.getLiteral();
		return v == null ? LiteralValue.nullValue() : v;
	}

	private static LiteralValue number(BigDecimal value) {
		return new LiteralValue(DataType.NUMBER, value.stripTrailingZeros().toPlainString());
	}

	/**
	 * Returns the SQL text: (left op right), or (op right) [AS alias].
	 */
	@Override
	public String toSql() {
		String sql;
		if (operator == null) {
			sql = sqlOf(right);
		}
		else if (left == null) {
			sql = "(" + operator + " " + sqlOf(right) + ")";
		}
		else {
			sql = "(" + sqlOf(left) + " " + operator + " " + sqlOf(right) + ")";
		}
		return alias == null ? sql : sql + " AS " + quoteName(alias);
	}
}
