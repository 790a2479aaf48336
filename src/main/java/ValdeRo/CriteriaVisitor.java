package ValdeRo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines the criteria of a query: the conditions joined by AND in its WHERE clause are made
 * one flat AND chain in which each criterion stands once (a criterion written twice, by its
 * SQL text, is dropped). Each criterion kept is handed to the callbacks of the pass.
 */
public class CriteriaVisitor {

	private final CriteriaVisitor parent;
	private final Object context;
	private final QueryNode query;

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor of the enclosing query, or null
	 * @param context the context of the pass (the parse context), or null
	 * @param query the query whose criteria are combined
	 */
	public CriteriaVisitor(CriteriaVisitor parent, Object context, QueryNode query) {
		this.parent = parent;
		this.context = context;
		this.query = query;
	}

	/**
	 * Returns the visitor of the enclosing query, or null.
	 */
	public CriteriaVisitor getParent() {
		return parent;
	}

	/**
	 * Returns the context of the pass, or null.
	 */
	public Object getContext() {
		return context;
	}

	/**
	 * Combines the criteria of a query (the query of this visitor when null is given).
	 *
	 * @param node the query, or null
	 * @param options the options of the pass, or null
	 * @param callbacks the callbacks each criterion kept is handed to, or null
	 * @return whether the condition of the query changed
	 */
	public boolean visit(QueryNode node, Object options, NodeVisitor callbacks) {
		QueryNode q = node != null ? node : query;
		if (q == null || q.getCondition() == null) {
			return false;
		}
		List<Expression> criteria = new ArrayList<Expression>();
		flatten(q.getCondition(), criteria);
		Set<String> seen = new HashSet<String>();
		Expression combined = null;
		int kept = 0;
		for (Expression c : criteria) {
			if (!seen.add(Expression.sqlOf(c).trim())) {
				continue;
			}
			kept++;
			combined = combined == null ? c : new BinaryPredicate(combined, LogicalOperator.And, c);
			if (callbacks != null) {
				callbacks.visit(c);
			}
		}
		if (kept == criteria.size()) {
			return false;
		}
		q.setCondition(combined);
		return true;
	}

	private static void flatten(Expression e, List<Expression> out) {
		if (e instanceof BinaryPredicate && ((BinaryPredicate) e).getOperator() == LogicalOperator.And) {
			flatten(((BinaryPredicate) e).getLeft(), out);
			flatten(((BinaryPredicate) e).getRight(), out);
		}
		else if (e != null) {
			out.add(e);
		}
	}
}
