package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the rewriters that rewrite the expressions of a statement clause by clause (the
 * SELECT list, then the WHERE condition). Rewriters are chained: what a rewriter leaves of an
 * expression it hands to its parent. {@link #rewrite(QueryNode, StatementContext, NlsCaptions)}
 * walks both sides of a set operation and rewrites each SELECT; while it works, {@link #clause}
 * tells the clause of the expression and {@link #statement} the statement it belongs to.
 */
public class StatementRewriter {

	/** The rewriter that handles what this one leaves, or null. */
	protected final StatementRewriter parent;

	/** The errors met and gone on after. */
	protected final List<Exception> errors;

	/** The clause of the expression being rewritten. */
	protected ClauseType clause;

	/** The statement being rewritten. */
	protected ColumnDefault statement;

	/**
	 * Creates a rewriter with no parent and its own list of errors.
	 */
	public StatementRewriter() {
		this(null, null);
	}

	/**
	 * Creates a rewriter.
	 *
	 * @param parent the rewriter that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	public StatementRewriter(StatementRewriter parent, List<Exception> errors) {
		this.parent = parent;
		this.errors = errors != null ? errors : parent != null ? parent.errors : new ArrayList<Exception>();
	}

	/**
	 * Returns the errors met and gone on after.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	/**
	 * Rewrites a query: both sides of a set operation, else the expressions of the query.
	 *
	 * @param node the query
	 * @param ctx the context of the statement, or null
	 * @param nlsCaptions the language of the captions, or null
	 * @throws Exception if the rewrite fails
	 */
	public void rewrite(QueryNode node, StatementContext ctx, NlsCaptions nlsCaptions) throws Exception {
		if (node == null) {
			return;
		}
		if (node instanceof CompoundQuery) {
			rewrite(((CompoundQuery) node).getLeft(), ctx, nlsCaptions);
			rewrite(((CompoundQuery) node).getRight(), ctx, nlsCaptions);
			return;
		}
		rewriteStatement(node);
	}

	/**
	 * Rewrites a statement in a rewrite pass (the tree rewriter of the pass and the builder of
	 * its context do not change what this rewriter does). An error is collected in the list of
	 * errors.
	 *
	 * @param node the statement
	 * @param builder the builder of the context of the pass, or null
	 * @param rewriter the tree rewriter of the pass, or null
	 */
	public void traverse(ColumnDefault node, Object builder, TreeRewriter rewriter) {
		if (!(node instanceof QueryNode)) {
			return;
		}
		try {
			rewrite((QueryNode) node, null, null);
		}
		catch (Exception e) {
			errors.add(e);
		}
	}

	/**
	 * Rewrites the items of the SELECT list, then the condition, of a statement.
	 *
	 * @param node the statement
	 * @throws Exception if the rewrite fails
	 */
	protected void rewriteStatement(ColumnDefault node) throws Exception {
		ColumnDefault savedStatement = statement;
		ClauseType savedClause = clause;
		statement = node;
		try {
			clause = ClauseType.COLUMNS;
			ColumnDefinitions<Node> columns = node.getColumns();
			if (columns != null) {
				for (int i = 0; i < columns.size(); i++) {
					Node column = columns.get(i);
					if (column == null) {
						continue;
					}
					Expression e = rewriteItem(column);
					if (e != column && e instanceof Node) {
						columns.set(i, (Node) e);
					}
				}
			}
			clause = ClauseType.CRITERIA;
			Expression condition = node.getCondition();
			if (condition != null) {
				Expression e = rewriteItem(condition);
				if (e != condition) {
					node.setCondition(e);
				}
			}
		}
		finally {
			statement = savedStatement;
			clause = savedClause;
		}
	}

	/**
	 * Rewrites an item of a clause: a node is rewritten as an expression; another item is left
	 * as it is.
	 *
	 * @param expression the item
	 * @return the item in its place
	 * @throws Exception if the rewrite fails
	 */
	protected Expression rewriteItem(Expression expression) throws Exception {
		if (expression instanceof Node) {
			return rewriteExpression((Node) expression);
		}
		return expression;
	}

	/**
	 * Rewrites an expression: by default the parent rewriter does, else it is left as it is.
	 *
	 * @param expression the expression
	 * @return the expression in its place
	 * @throws Exception if the rewrite fails
	 */
	protected Node rewriteExpression(Node expression) throws Exception {
		if (parent != null) {
			StatementRewriter p = parent;
			p.clause = clause;
			p.statement = statement;
			return p.rewriteExpression(expression);
		}
		return expression;
	}
}
