package ValdeRo;

import java.util.List;

/**
 * Applies a list of rewrite rules ({@link Rewriter}) to the nodes of a statement: its columns,
 * its WHERE and HAVING conditions, and its sub-queries (of the FROM clause and of the
 * expressions). A node that a rule matches is replaced by what the rule makes of it; the parts
 * of conditions, calls and NOT are walked, and a condition whose parts changed is made anew.
 */
public class RewriteVisitor {

	private final List<Rewriter> rewriters;
	private final RewriteContext context;

	/**
	 * Creates the visitor.
	 *
	 * @param rewriters the rules, in the order they are tried
	 * @param context what the rules know of the connection, or null
	 */
	public RewriteVisitor(List<Rewriter> rewriters, RewriteContext context) {
		this.rewriters = rewriters;
		this.context = context;
	}

	/**
	 * Returns what the rules know of the connection, or null.
	 */
	public RewriteContext getContext() {
		return context;
	}

	/**
	 * Rewrites the statement of a query.
	 *
	 * @param query the query
	 * @throws Exception if a rule fails
	 */
	public void visit(QueryText query) throws Exception {
		if (query != null) {
			visit(query.getQuerySpec());
		}
	}

	/**
	 * Rewrites a statement: both sides of a set operation, else its columns, conditions and
	 * sub-queries.
	 *
	 * @param statement the statement
	 * @throws Exception if a rule fails
	 */
	public void visit(ColumnDefault statement) throws Exception {
		if (statement == null || rewriters == null || rewriters.isEmpty()) {
			return;
		}
		if (statement instanceof SetOperation) {
			visit(((SetOperation) statement).getLeft());
			visit(((SetOperation) statement).getRight());
			return;
		}
		ColumnDefinitions<Node> columns = statement.getColumns();
		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				Node column = columns.get(i);
				Expression out = rewrite(column);
				if (out != column) {
					columns.set(i, out instanceof Node ? (Node) out : new NullMarker(column.getAlias(), out));
				}
			}
		}
		if (statement instanceof QueryNode) {
			QueryNode query = (QueryNode) statement;
			AbstractStatement where = query.getCondition();
			Expression out = rewrite(where);
			if (out != where && out instanceof AbstractStatement) {
				query.setCondition((AbstractStatement) out);
			}
			if (query instanceof SelectNode) {
				SelectNode select = (SelectNode) query;
				AbstractStatement having = select.getHaving();
				out = rewrite(having);
				if (out != having && out instanceof AbstractStatement) {
					select.setHaving((AbstractStatement) out);
				}
			}
			for (QueryNode sub : NestedQueries.inFrom(query)) {
				visit(sub);
			}
		}
	}

	/**
	 * Rewrites an expression.
	 *
	 * @param e the expression, or null
	 * @return what replaces it (the same expression if nothing changes)
	 */
	private Expression rewrite(Expression e) throws Exception {
		if (e == null) {
			return null;
		}
		if (e instanceof QueryNode) {
			visit((QueryNode) e);
			return e;
		}
		if (e instanceof Node) {
			Node node = (Node) e;
			for (Rewriter rule : rewriters) {
				if (rule.matches(node)) {
					Expression out = rule.rewrite(node);
					if (out != null && out != node) {
						return out;
					}
				}
			}
			if (node instanceof FunctionCall) {
				ColumnDefinitions<Expression> args = ((FunctionCall) node).getArguments();
				if (args != null) {
					for (int i = 0; i < args.size(); i++) {
						Expression arg = args.get(i);
						Expression out = rewrite(arg);
						if (out != arg) {
							args.set(i, out);
						}
					}
				}
			}
			return node;
		}
		if (e instanceof BinaryPredicate) {
			BinaryPredicate p = (BinaryPredicate) e;
			Expression l = rewrite(p.getLeft());
			Expression r = rewrite(p.getRight());
			return l == p.getLeft() && r == p.getRight() ? p : new BinaryPredicate(l, p.getOperator(), r);
		}
		if (e instanceof BetweenPredicate) {
			BetweenPredicate p = (BetweenPredicate) e;
			Expression l = rewrite(p.getLeft());
			Expression r = rewrite(p.getRight());
			if (l == p.getLeft() && r == p.getRight()) {
				return p;
			}
			if ("BETWEEN".equals(p.getOperatorText())) {
				return new BetweenPredicate(l, p.isNegated(), p.isSymmetric(), r);
			}
			return new BetweenPredicate(l, p.getOperator(), p.getOperatorText(), r, p.getAdditionalOperand());
		}
		if (e instanceof NotPredicate) {
			Expression inner = ((NotPredicate) e).getInner();
			Expression out = rewrite(inner);
			return out == inner ? e : new NotPredicate(out);
		}
		if (e instanceof ExistsPredicate) {
			visit(((ExistsPredicate) e).getSubquery());
		}
		return e;
	}
}
