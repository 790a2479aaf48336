package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a rewriter on the queries nested in a SELECT before the rewriter works on the SELECT
 * itself: the queries of its FROM clause (also those of its joins and nested joins), and the
 * sub-queries of its SELECT list, of its join conditions and of its WHERE condition.
 */
final class NestedQueryRewriter {

	private final StatementRewriter statementRewriter;
	private final QueryRewriter queryRewriter;
	private final List<Exception> errors;
	private final StatementContext statementContext;
	private final NlsCaptions captions;
	private final ActionContext actionContext;
	private final AggregateScope scope;

	/**
	 * Creates the rewriter of the queries nested in a SELECT for a statement rewriter.
	 *
	 * @param owner the rewriter run on each nested query
	 * @param errors the list that collects the errors
	 * @param ctx the context of the statement, or null
	 * @param captions the language of the captions, or null
	 */
	public NestedQueryRewriter(StatementRewriter owner, List<Exception> errors, StatementContext ctx,
			NlsCaptions captions) {
		this.statementRewriter = owner;
		this.queryRewriter = null;
		this.errors = errors != null ? errors : new ArrayList<Exception>();
		this.statementContext = ctx;
		this.captions = captions;
		this.actionContext = null;
		this.scope = null;
	}

	/**
	 * Creates the rewriter of the queries nested in a SELECT for a query rewriter.
	 *
	 * @param owner the rewriter run on each nested query
	 * @param errors the list that collects the errors
	 * @param context the context of the rewrite action, or null
	 * @param scope the scope of the SELECT, or null
	 */
	public NestedQueryRewriter(QueryRewriter owner, List<Exception> errors, ActionContext context,
			AggregateScope scope) {
		this.statementRewriter = null;
		this.queryRewriter = owner;
		this.errors = errors != null ? errors : new ArrayList<Exception>();
		this.statementContext = null;
		this.captions = null;
		this.actionContext = context;
		this.scope = scope;
	}

	/**
	 * Runs the rewriter on each query nested in a query; an error is collected in the list of
	 * errors and the other queries are still rewritten.
	 *
	 * @param node the query
	 */
	public void process(QueryNode node) {
		for (QueryNode nested : nestedQueries(node)) {
			try {
				rewriteNested(nested);
			}
			catch (Exception e) {
				errors.add(e);
			}
		}
	}

	/**
	 * Runs the rewriter on each query nested in a query.
	 *
	 * @param node the query
	 * @throws Exception if the rewrite of a nested query fails
	 */
	public void rewrite(QueryNode node) throws Exception {
		for (QueryNode nested : nestedQueries(node)) {
			rewriteNested(nested);
		}
	}

	private void rewriteNested(QueryNode nested) throws Exception {
		if (statementRewriter != null) {
			statementRewriter.rewrite(nested, statementContext, captions);
		}
		if (queryRewriter != null) {
			AggregateScope inner = scope != null ? scope.forSubquery(nested) : new AggregateScope(null, nested);
			queryRewriter.visit(nested, actionContext, inner);
		}
	}

	/**
	 * Returns the queries nested right in a query (not those nested in them), in the order they
	 * stand in it.
	 *
	 * @param node the query
	 */
	static List<QueryNode> nestedQueries(ColumnDefault node) {
		List<QueryNode> out = new ArrayList<QueryNode>();
		if (node == null) {
			return out;
		}
		if (node instanceof QueryNode) {
			ColumnDefinitions<TableName> tables = ((QueryNode) node).getTables();
			if (tables != null) {
				for (TableName table : tables) {
					collect(table, out);
				}
			}
		}
		else {
			collect(node.getTable(), out);
		}
		ColumnDefinitions<Node> columns = node.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				collect(column, out, node);
			}
		}
		collect(node.getCondition(), out, node);
		return out;
	}

	private static void collect(TableName table, List<QueryNode> out) {
		if (table == null) {
			return;
		}
		if (table.hasQuery()) {
			out.add(table.getQuery());
		}
		if (table.isNested()) {
			collect(table.getNested(), out);
		}
		Object join = table.getJoin();
		if (join instanceof JoinClause) {
			collect(((JoinClause) join).getTable(), out);
			collect(((JoinClause) join).getCondition(), out, null);
		}
	}

	private static void collect(Expression e, List<QueryNode> out, ColumnDefault owner) {
		if (e == null || e == owner) {
			return;
		}
		if (e instanceof QueryNode) {
			out.add((QueryNode) e);
		}
		else if (e instanceof ExistsPredicate) {
			QueryNode q = ((ExistsPredicate) e).getSubquery();
			if (q != null) {
				out.add(q);
			}
			collect(((ExistsPredicate) e).getOperand(), out, owner);
		}
		else if (e instanceof BinaryPredicate) {
			collect(((BinaryPredicate) e).getLeft(), out, owner);
			collect(((BinaryPredicate) e).getRight(), out, owner);
		}
		else if (e instanceof BetweenPredicate) {
			collect(((BetweenPredicate) e).getLeft(), out, owner);
			collect(((BetweenPredicate) e).getRight(), out, owner);
		}
		else if (e instanceof OperatorArgs) {
			collect(((OperatorArgs) e).getLeft(), out, owner);
			collect(((OperatorArgs) e).getRight(), out, owner);
		}
		else if (e instanceof FunctionCall) {
			for (Expression a : ((FunctionCall) e).getArguments()) {
				collect(a, out, owner);
			}
		}
		else if (e instanceof Node) {
			Expression inner = ((Node) e).getExpression();
			if (inner != e) {
				collect(inner, out, owner);
			}
		}
	}
}
