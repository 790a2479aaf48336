package ValdeRo;

import java.util.List;

/**
 * The base of the visitors that work on the SELECTs of a statement with the context of the
 * statement and the scope of each query. Visitors are chained: a visitor handles the queries
 * it knows in visit and hands the others to its parent.
 */
public class BaseVisitor extends TreeVisitor {

	/** Makes the condition nodes the visitor puts into a query. */
	protected final NodeFactory nodeFactory = new NodeFactory();

	/**
	 * Creates a visitor.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors, or null for the parent's (or a new one)
	 */
	public BaseVisitor(BaseVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Visits a query: both sides of a set operation, else the query itself (by default the
	 * parent visitor does).
	 *
	 * @param node the query
	 * @param context the context of the statement, or null
	 * @param scope the scope of the query, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(QueryNode node, QueryContext context, ScopeContext scope) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, scope);
			visit(((SetOperation) node).getRight(), context, scope);
			return;
		}
		if (parent instanceof BaseVisitor) {
			((BaseVisitor) parent).visit(node, context, scope);
		}
	}

	/**
	 * Visits a query with a rewrite context and the settings of the connection: both sides of
	 * a set operation, else the query itself (by default the parent visitor does).
	 *
	 * @param node the query
	 * @param context the context of the rewrite, or null
	 * @param settings the settings of the connection, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(QueryNode node, Context context, Settings settings) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, settings);
			visit(((SetOperation) node).getRight(), context, settings);
			return;
		}
		if (parent instanceof BaseVisitor) {
			((BaseVisitor) parent).visit(node, context, settings);
		}
	}

	/**
	 * Rewrites a statement in the context of a rewrite step with the parameters of the pass:
	 * visits it as a query, with the context of the query being built and the scope of the
	 * pass (a new top-level scope when the pass gives none). An error of the visit is collected
	 * in the list of errors.
	 *
	 * @param node the statement
	 * @param context the context of the step: a {@link QueryContext}, a {@link Context}, or null
	 * @param params the parameters of the pass, or null
	 */
	public void rewrite(Node node, Object context, RewriteParameters params) {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		QueryContext queryContext = context instanceof QueryContext ? (QueryContext) context
				: context instanceof Context ? ((Context) context).getQueryContext() : new QueryContext();
		ScopeContext scope = params != null ? params : ScopeContext.forSelect(query);
		try {
			visit(query, queryContext, scope);
		}
		catch (Exception e) {
			errors.add(e);
		}
	}
}
