package ValdeRo;

import java.util.List;

/**
 * final class which implement checking criteria involving node which have
 * subQuery values. This is required where they may be subqueries in the
 * criteria.
 */
final class SubQueryCriteria extends CommandTask {
	public SubQueryCriteria(TreeNode ex, List<Exception> el) {
		super(OptionKey.CriteriaWithSubQuery, ex, el);
	}

	@Override
	public void apply(ColumnDefault n, CheckContext p) {
		new CriteriaChecker(OptionKey.CriteriaWithSubQuery, null, errors).check((QueryNode) n, expression, p);
	}

	@Override
	protected boolean accepts(ColumnDefault n) {
		return hasSubQuery(n);
	}

}
