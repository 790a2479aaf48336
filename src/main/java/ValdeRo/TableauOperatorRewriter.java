package ValdeRo;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rewrites the operator forms that Tableau sends in the criteria of its queries: Tableau joins
 * the same condition to itself with AND or OR (as in {@code (A) AND (A)}) when it builds filters
 * from its shelves; such a pair is folded into the one condition, so the source gets a plain
 * criteria.
 */
final class TableauOperatorRewriter {

	/**
	 * Rewrites the criteria of a query, and of the queries under a set operation, in place.
	 *
	 * @param query the query
	 */
	public void rewrite(SqlQuery query) {
		if (query != null) {
			rewrite(query.getBody());
		}
	}

	private void rewrite(QueryNode query) {
		if (query == null) {
			return;
		}
		if (query instanceof SetOperation) {
			rewrite(((SetOperation) query).getLeft());
			rewrite(((SetOperation) query).getRight());
			return;
		}
		AbstractStatement condition = query.getCondition();
		Expression folded = fold(condition);
		if (folded != condition && folded instanceof AbstractStatement) {
			query.setCondition((AbstractStatement) folded);
		}
	}

	private Expression fold(Expression condition) {
		if (condition instanceof QueryText.RawCondition) {
			return foldText((QueryText.RawCondition) condition);
		}
		if (!(condition instanceof BinaryPredicate)) {
			return condition;
		}
		BinaryPredicate p = (BinaryPredicate) condition;
		Expression left = fold(p.getLeft());
		Expression right = fold(p.getRight());
		if (left != null && right != null && left.toSql().equals(right.toSql())) {
			return left;
		}
		if (left != p.getLeft() || right != p.getRight()) {
			return new BinaryPredicate(left, p.getOperator(), right);
		}
		return p;
	}

	/**
	 * Folds the repeated operands of a condition kept as SQL text, when one operator (AND or
	 * OR) joins them all at the top level.
	 */
	private Expression foldText(QueryText.RawCondition condition) {
		String sql = condition.toSql();
		for (String operator : new String[] { "AND", "OR" }) {
			List<String> parts = ConditionText.split(sql, operator);
			if (parts == null || parts.size() < 2) {
				continue;
			}
			Set<String> seen = new LinkedHashSet<String>();
			Map<String, String> text = new HashMap<String, String>();
			for (String part : parts) {
				String key = part.replaceAll("\\s+", " ");
				if (seen.add(key)) {
					text.put(key, part);
				}
			}
			if (seen.size() == parts.size()) {
				return condition;
			}
			StringBuilder sb = new StringBuilder();
			for (String key : seen) {
				if (sb.length() > 0) {
					sb.append(' ').append(operator).append(' ');
				}
				sb.append(text.get(key));
			}
			return new QueryText.RawCondition(sb.toString());
		}
		return condition;
	}
}
