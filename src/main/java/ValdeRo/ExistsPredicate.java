package ValdeRo;

/**
 * A condition on a sub-query: [NOT] EXISTS (query), or operand IN (query), operand NOT IN
 * (query), operand = ANY (query) and the like.
 */
public class ExistsPredicate extends AbstractStatement {

	private final Expression operand;
	private final ComparisonOperator operator;
	private final String quantifier;
	private final QueryNode subquery;
	private final boolean negated;

	/**
	 * Creates EXISTS (query).
	 *
	 * @param subquery the sub-query
	 */
	public ExistsPredicate(QueryNode subquery) {
		this(subquery, false);
	}

	/**
	 * Creates [NOT] EXISTS (query).
	 *
	 * @param subquery the sub-query
	 * @param negated whether the test is NOT EXISTS
	 */
	public ExistsPredicate(QueryNode subquery, boolean negated) {
		this.operand = null;
		this.operator = ComparisonOperator.NONE;
		this.quantifier = null;
		this.subquery = subquery;
		this.negated = negated;
	}

	/**
	 * Creates operand IN (query), operand NOT IN (query), or a comparison with the single value
	 * of the query.
	 *
	 * @param operand the left operand
	 * @param operator the operator (IN, NOT_IN, EQUAL, ...)
	 * @param subquery the sub-query
	 */
	public ExistsPredicate(Expression operand, ComparisonOperator operator, QueryNode subquery) {
		this(operand, operator, null, subquery);
	}

	/**
	 * Creates a quantified comparison, operand operator ANY|SOME|ALL (query).
	 *
	 * @param operand the left operand
	 * @param operator the operator (EQUAL, BIGGER, ...)
	 * @param quantifier ANY, SOME or ALL, or null for none
	 * @param subquery the sub-query
	 */
	public ExistsPredicate(Expression operand, ComparisonOperator operator, String quantifier, QueryNode subquery) {
		this.operand = operand;
		this.operator = operator == null ? ComparisonOperator.IN : operator;
		this.quantifier = quantifier;
		this.subquery = subquery;
		this.negated = false;
	}

	/**
	 * Returns the left operand, or null for EXISTS.
	 */
	public Expression getOperand() {
		return operand;
	}

	/**
	 * Returns the left operand (as getOperand).
	 */
	public Expression getExpression() {
		return operand;
	}

	/**
	 * Returns the operator (NONE for EXISTS).
	 */
	public ComparisonOperator getOperator() {
		return operator;
	}

	/**
	 * Returns ANY, SOME or ALL, or null.
	 */
	public String getQuantifier() {
		return quantifier;
	}

	/**
	 * Returns the sub-query.
	 */
	public QueryNode getSubquery() {
		return subquery;
	}

	/**
	 * Returns the argument of the condition: the sub-query, wrapped as a value
	 * ({@link ValueWrapper#getInner()} gives the sub-query); null if there is none.
	 */
	public Expression getArgument() {
		return subquery == null ? null : new ValueWrapper(subquery);
	}

	/**
	 * Tells whether the test is NOT EXISTS.
	 */
	public boolean isNegated() {
		return negated;
	}

	/**
	 * Tells whether the condition can be resolved with its row: a sub-query is run apart, so
	 * it can not.
	 */
	@Override
	public boolean resolveFlag(boolean databaseBacked) {
		return false;
	}

	/**
	 * Returns a cursor over the rows of the condition: a condition has none of its own.
	 */
	@Override
	public ResultCursor openCursor(boolean keysetCursor) {
		return BinaryPredicate.noRows();
	}

	/**
	 * Lets a visitor see the condition, its operand and its sub-query.
	 */
	@Override
	public void bindParameters(Visitor2 visitor) throws Exception {
		accept(visitor);
	}

	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
		if (operand != null) {
			operand.accept(visitor);
		}
		if (subquery != null) {
			subquery.accept(visitor);
		}
	}

	/**
	 * Returns the SQL text of the condition.
	 */
	@Override
	public String toSql() {
		String query = "(" + sqlOf(subquery) + ")";
		if (operand == null) {
			return (negated ? "NOT EXISTS " : "EXISTS ") + query;
		}
		return sqlOf(operand) + " " + BetweenPredicate.textOf(operator) + (quantifier == null ? "" : " " + quantifier)
				+ " " + query;
	}
}
