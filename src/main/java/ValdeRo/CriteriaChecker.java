package ValdeRo;

import java.util.List;

/**
 * Checks the criteria (WHERE conditions) of a query for sub-queries: every sub-query found (an
 * EXISTS, IN, ANY or ALL over a query, or a query standing as an operand) is recorded in the
 * state of the pass and checked in turn. Where the source does not accept what the option of
 * the checker names, an error is collected for each sub-query found.
 */
public class CriteriaChecker {

	private final OptionKey option;
	private final Object owner;
	private final List<Exception> errors;

	/**
	 * Creates a checker.
	 *
	 * @param option the option that names what is checked
	 * @param owner the step the checker works for, or null
	 * @param errors the list that collects the errors
	 */
	public CriteriaChecker(OptionKey option, Object owner, List<Exception> errors) {
		this.option = option;
		this.owner = owner;
		this.errors = errors;
	}

	/**
	 * Checks the criteria of a query and of the sub-queries found in them.
	 *
	 * @param query the query
	 * @param scope the node of the step tree the check runs under, or null
	 * @param state the state of the pass, or null for a pass that only checks
	 */
	public void check(QueryNode query, Object scope, CheckContext state) {
		if (query == null) {
			return;
		}
		CheckContext ctx = state != null ? state : new CheckContext();
		checkCriteria(query.getCondition(), ctx);
	}

	private void checkCriteria(Expression condition, CheckContext ctx) {
		if (condition == null) {
			return;
		}
		if (condition instanceof QueryText.RawCondition) {
			for (String sql : ConditionText.subQueries(condition.toSql())) {
				QueryNode subQuery;
				try {
					subQuery = SqlQuery.parse(sql).getBody();
				}
				catch (RuntimeException e) {
					errors.add(e);
					continue;
				}
				found(subQuery, ctx);
			}
		}
		else if (condition instanceof QueryNode) {
			found((QueryNode) condition, ctx);
		}
		else if (condition instanceof ExistsPredicate) {
			ExistsPredicate p = (ExistsPredicate) condition;
			checkCriteria(p.getOperand(), ctx);
			found(p.getSubquery(), ctx);
		}
		else if (condition instanceof BinaryPredicate) {
			checkCriteria(((BinaryPredicate) condition).getLeft(), ctx);
			checkCriteria(((BinaryPredicate) condition).getRight(), ctx);
		}
	}

	private void found(QueryNode subQuery, CheckContext ctx) {
		if (subQuery == null) {
			return;
		}
		ctx.addSubQuery(subQuery);
		if (!ctx.isAllowed(option) && errors != null) {
			errors.add(new SqlException("HY000", "The criteria hold a sub-query, which the option "
					+ option + (owner != null ? " of " + owner.getClass().getSimpleName() : "")
					+ " does not allow: " + subQuery.toSql()));
		}
		checkCriteria(subQuery.getCondition(), ctx);
	}
}
