package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the sub-queries in the expressions of a query (its select list and its WHERE and
 * HAVING conditions; not its FROM clause, which the visitors walk themselves) and hands each
 * to a visitor with the scope of the sub-query.
 */
public class SelectScanner {

	private final BaseVisitor visitor;
	private final List<Exception> errors;
	private final QueryContext context;
	private final ScopeContext scope;

	/**
	 * Creates a scanner.
	 *
	 * @param visitor the visitor each sub-query is handed to
	 * @param errors the list that collects the errors
	 * @param context the context of the statement, or null
	 * @param scope the scope of the scanned query, or null
	 */
	public SelectScanner(BaseVisitor visitor, List<Exception> errors, QueryContext context, ScopeContext scope) {
		this.visitor = visitor;
		this.errors = errors;
		this.context = context;
		this.scope = scope;
	}

	/**
	 * Hands each sub-query of the expressions of a query to the visitor.
	 *
	 * @param query the query
	 * @throws Exception if a visit fails
	 */
	public void scan(QueryNode query) throws Exception {
		for (QueryNode sub : subqueries(query)) {
			visitor.visit(sub, context, scope != null ? scope.forSubquery(sub) : ScopeContext.forSelect(sub));
		}
	}

	/**
	 * Returns the errors of the scan.
	 */
	public List<Exception> getErrors() {
		return errors;
	}

	/**
	 * Lists the sub-queries in the expressions of a statement: in its columns, its condition
	 * and, for a SELECT, its HAVING condition.
	 *
	 * @param statement the statement
	 */
	static List<QueryNode> subqueries(ColumnDefault statement) {
		List<QueryNode> found = new ArrayList<QueryNode>();
		if (statement == null) {
			return found;
		}
		ColumnDefinitions<Node> columns = statement.getColumns();
		if (columns != null) {
			for (Node column : columns) {
				collect(column, statement, found);
			}
		}
		collect(statement.getCondition(), statement, found);
		if (statement instanceof SelectNode) {
			collect(((SelectNode) statement).getHaving(), statement, found);
		}
		return found;
	}

	private static void collect(Expression e, ColumnDefault owner, List<QueryNode> found) {
		if (e == null || e == owner) {
			return;
		}
		if (e instanceof QueryNode) {
			found.add((QueryNode) e);
		}
		else if (e instanceof ExistsPredicate) {
			collect(((ExistsPredicate) e).getSubquery(), owner, found);
		}
		else if (e instanceof BinaryPredicate) {
			collect(((BinaryPredicate) e).getLeft(), owner, found);
			collect(((BinaryPredicate) e).getRight(), owner, found);
		}
		else if (e instanceof BetweenPredicate) {
			collect(((BetweenPredicate) e).getLeft(), owner, found);
			collect(((BetweenPredicate) e).getRight(), owner, found);
		}
		else if (e instanceof FunctionCall) {
			for (Expression a : ((FunctionCall) e).getArguments()) {
				collect(a, owner, found);
			}
		}
		else if (e instanceof Node) {
			Expression inner = ((Node) e).getExpression();
			if (inner != e) {
				collect(inner, owner, found);
			}
		}
	}
}
