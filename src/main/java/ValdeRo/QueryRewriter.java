package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * The base of the rewrite steps that change a statement in place: its tables
 * ({@link #rewriteTableName}), the expressions of its columns and of its condition
 * ({@link #rewriteExpression}), and, when recursive, the queries of its set operations. A step
 * overrides the parts it changes. The accept methods tell which parts of a query the source can
 * evaluate; by default all of them.
 */
public class QueryRewriter extends TreeVisitor {

	private final boolean recursive;

	/**
	 * Creates a step with no parent and its own list of errors.
	 */
	public QueryRewriter() {
		this(null, null, true);
	}

	/**
	 * Creates a step.
	 *
	 * @param parent the step that handles what this one leaves, or null
	 * @param errors the list that collects the errors
	 */
	public QueryRewriter(QueryRewriter parent, List<Exception> errors) {
		this(parent, errors, true);
	}

	/**
	 * Creates a step.
	 *
	 * @param parent the visitor that handles what this one leaves, or null
	 * @param errors the list that collects the errors
	 * @param recursive whether the queries of set operations are rewritten too
	 */
	public QueryRewriter(TreeVisitor parent, List<Exception> errors, boolean recursive) {
		super(parent, errors);
		this.recursive = recursive;
	}

	/**
	 * Rewrites a statement; an error is collected and the statement left as it is.
	 *
	 * @param node the statement
	 * @return whether the statement changed
	 */
	public boolean rewrite(ColumnDefault node) {
		try {
			return rewriteStatement(node);
		}
		catch (Exception e) {
			report(e);
			return false;
		}
	}

	/**
	 * Rewrites a query in a pass: the visitors this step stands on see each of its queries
	 * first, then its tables, columns and condition are rewritten. A query the pass has already
	 * visited is left as it is; an error is collected.
	 *
	 * @param node the query
	 * @param context the context of the statement, or null
	 * @param state the state of the pass, or null
	 * @return whether the query changed
	 */
	public boolean rewrite(QueryNode node, QueryContext context, VisitState state) {
		if (node == null || (state != null && !state.markVisited(node))) {
			return false;
		}
		try {
			visit(node);
			return rewriteStatement(node);
		}
		catch (Exception e) {
			report(e);
			return false;
		}
	}

	/**
	 * Visits a query in the context of a rewrite action: both sides of a set operation, else
	 * the query itself (by default the parent rewriter does, when it is a query rewriter).
	 *
	 * @param node the query
	 * @param context the context of the action, or null
	 * @param scope the scope of the query, or null
	 * @throws Exception if the visit fails
	 */
	public void visit(QueryNode node, ActionContext context, AggregateScope scope) throws Exception {
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, scope);
			visit(((SetOperation) node).getRight(), context, scope);
			return;
		}
		if (parent instanceof QueryRewriter) {
			((QueryRewriter) parent).visit(node, context, scope);
		}
	}

	/**
	 * Rewrites the tables, the columns and the condition of a statement.
	 *
	 * @param node the statement
	 * @return whether the statement changed
	 * @throws Exception if the rewrite fails
	 */
	protected boolean rewriteStatement(ColumnDefault node) throws Exception {
		if (node == null) {
			return false;
		}
		boolean changed = false;
		if (node instanceof SetOperation) {
			SetOperation op = (SetOperation) node;
			if (recursive) {
				changed |= rewriteStatement(op.getLeft());
				changed |= rewriteStatement(op.getRight());
			}
			return changed;
		}
		if (node instanceof QueryNode) {
			ColumnDefinitions<TableName> tables = ((QueryNode) node).getTables();
			for (int i = 0; i < tables.size(); i++) {
				TableName t = tables.get(i);
				TableName nt = rewriteTableName(t);
				if (nt != t) {
					if (i == 0) {
						node.setTable(nt);
					}
					else {
						tables.set(i, nt);
					}
					changed = true;
				}
			}
		}
		else if (node.getTable() != null) {
			TableName t = node.getTable();
			TableName nt = rewriteTableName(t);
			if (nt != t) {
				node.setTable(nt);
				changed = true;
			}
		}
		ColumnDefinitions<Node> columns = node.getColumns();
		if (columns != null) {
			for (int i = 0; i < columns.size(); i++) {
				Node column = columns.get(i);
				Expression e = column == null ? null : rewriteExpression(column);
				if (e != column && e instanceof Node) {
					columns.set(i, (Node) e);
					changed = true;
				}
			}
		}
		Expression condition = node.getCondition();
		if (condition != null) {
			Expression e = rewriteExpression(condition);
			if (e != condition) {
				node.setCondition(e);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Rewrites a table of the statement; by default the parent step does, or it is kept.
	 *
	 * @param tableName the table
	 * @return the table that replaces it (the same one if nothing changes)
	 * @throws Exception if the rewrite fails
	 */
	protected TableName rewriteTableName(TableName tableName) throws Exception {
		if (parent instanceof QueryRewriter) {
			return ((QueryRewriter) parent).rewriteTableName(tableName);
		}
		return tableName;
	}

	/**
	 * Rewrites a node that reads a column of a table (a column reference or the rows of a
	 * table); by default the parent step does, or it is kept.
	 *
	 * @param node the node
	 * @return the node that replaces it (the same one if nothing changes)
	 * @throws Exception if the rewrite fails
	 */
	protected SourceNode rewriteSource(SourceNode node) throws Exception {
		if (parent instanceof QueryRewriter) {
			return ((QueryRewriter) parent).rewriteSource(node);
		}
		return node;
	}

	/**
	 * Rewrites the statement of a query and keeps the rewritten statement as the result of the
	 * query (see QueryText.getResult).
	 *
	 * @param query the query
	 * @return whether the statement changed
	 * @throws Exception if the rewrite fails
	 */
	protected boolean rewriteQuery(QueryText query) throws Exception {
		ColumnDefault statement = query.getStatement();
		boolean changed = rewriteStatement(statement);
		query.setResult(statement);
		return changed;
	}

	/**
	 * Rewrites an expression: the operands of conditions and the arguments of calls are
	 * rewritten, and a condition whose operands changed is made anew.
	 *
	 * @param expression the expression
	 * @return the expression that replaces it (the same one if nothing changes)
	 * @throws Exception if the rewrite fails
	 */
	protected Expression rewriteExpression(Expression expression) throws Exception {
		if (expression instanceof BinaryPredicate) {
			BinaryPredicate p = (BinaryPredicate) expression;
			Expression l = rewriteExpression(p.getLeft());
			Expression r = rewriteExpression(p.getRight());
			return l == p.getLeft() && r == p.getRight() ? p : new BinaryPredicate(l, p.getOperator(), r);
		}
		if (expression instanceof BetweenPredicate) {
			BetweenPredicate p = (BetweenPredicate) expression;
			Expression l = rewriteExpression(p.getLeft());
			Expression r = rewriteExpression(p.getRight());
			if (l == p.getLeft() && r == p.getRight()) {
				return p;
			}
			if ("BETWEEN".equals(p.getOperatorText())) {
				return new BetweenPredicate(l, p.isNegated(), p.isSymmetric(), r);
			}
			return new BetweenPredicate(l, p.getOperator(), p.getOperatorText(), r, p.getAdditionalOperand());
		}
		if (expression instanceof FunctionCall) {
			ColumnDefinitions<Expression> args = ((FunctionCall) expression).getArguments();
			for (int i = 0; i < args.size(); i++) {
				Expression a = args.get(i);
				Expression na = a == null ? null : rewriteExpression(a);
				if (na != a) {
					args.set(i, na);
				}
			}
			return expression;
		}
		if (expression instanceof OperatorArgs) {
			OperatorArgs o = (OperatorArgs) expression;
			if (o.getAlias() == null) {
				Expression l = o.getLeft() == null ? null : rewriteExpression(o.getLeft());
				Expression r = o.getRight() == null ? null : rewriteExpression(o.getRight());
				if (l != o.getLeft() || r != o.getRight()) {
					return new OperatorArgs(o.getOperator(), l, r);
				}
			}
			return o;
		}
		if (recursive && expression instanceof QueryNode) {
			rewriteStatement((QueryNode) expression);
		}
		return expression;
	}

	/** The analysis under way (see {@link #analyze}), or null. */
	private RewriteResult analysis;

	/**
	 * Finds what the source can evaluate of a query with the accept methods: each WHERE
	 * criterion (of an AND chain), each join, the HAVING clause and each ORDER BY item. The
	 * result is {@link CompletionStatus#Complete} when the source evaluates all of it,
	 * {@link CompletionStatus#None} when it evaluates none of the WHERE criteria or cannot
	 * evaluate a join, else {@link CompletionStatus#Partial}; it is a {@link RewriteResult}.
	 *
	 * @param n the query
	 * @return what the source can evaluate
	 */
	protected ConnectionContext2 analyze(Node n) {
		RewriteResult saved = analysis;
		RewriteResult work = new RewriteResult(CompletionStatus.Complete);
		analysis = work;
		boolean joinsAccepted = true;
		int criteria = 0;
		try {
			RewriteContext ctx = new RewriteContext();
			ColumnDefinitions<Node> columns = n.getColumns();
			if (columns != null) {
				work.getSelection().addAll(columns);
			}
			java.util.List<Expression> conjuncts = new java.util.ArrayList<Expression>();
			splitAnd(n.getCondition(), conjuncts);
			criteria = conjuncts.size();
			for (Expression c : conjuncts) {
				if (acceptPredicate(c, ctx)) {
					work.getCondition().add(c);
				}
				else {
					work.addResidual(ClauseType.Where, c);
				}
			}
			if (n instanceof SelectNode) {
				SelectNode select = (SelectNode) n;
				if (select.getJoins() != null) {
					for (JoinClause j : select.getJoins()) {
						if (!acceptJoin(JoinItem.of(j), ctx)) {
							joinsAccepted = false;
							work.addResidual(ClauseType.Join, j);
						}
					}
				}
				if (!acceptHaving(select.getHaving(), ctx) && select.getHaving() != null
						&& !work.getNamedParams().containsKey(ClauseType.Having)) {
					work.addResidual(ClauseType.Having, select.getHaving());
				}
				if (select.getOrderBy() != null) {
					java.util.List<Object> ordering = new java.util.ArrayList<Object>();
					for (TableItem item : select.getOrderBy()) {
						if (acceptTable(item, ctx)) {
							ordering.add(item);
						}
						else {
							work.addResidual(ClauseType.OrderBy, item);
						}
					}
					work.setOrdering(ordering);
				}
			}
		}
		finally {
			analysis = saved;
		}
		CompletionStatus status = !work.hasResidual() ? CompletionStatus.Complete
				: !joinsAccepted || (criteria > 0 && work.getCondition().isEmpty()) ? CompletionStatus.None
						: CompletionStatus.Partial;
		RewriteResult result = new RewriteResult(status);
		result.getSelection().addAll(work.getSelection());
		result.getCondition().addAll(work.getCondition());
		result.setOrdering(work.getOrdering());
		for (java.util.Map.Entry<ClauseType, java.util.List<Object>> e : work.getNamedParams().entrySet()) {
			for (Object part : e.getValue()) {
				result.addResidual(e.getKey(), part);
			}
		}
		return result;
	}

	private static void splitAnd(Expression e, java.util.List<Expression> out) {
		if (e instanceof BinaryPredicate && ((BinaryPredicate) e).getOperator() == LogicalOperator.And) {
			splitAnd(((BinaryPredicate) e).getLeft(), out);
			splitAnd(((BinaryPredicate) e).getRight(), out);
		}
		else if (e != null) {
			out.add(e);
		}
	}

	/**
	 * Records, in the analysis under way, a part of the query that the engine evaluates in the
	 * WHERE clause (the source does not).
	 *
	 * @param part the part
	 */
	protected void markResidual(Object part) {
		if (analysis != null && part != null) {
			analysis.addResidual(ClauseType.Where, part);
		}
	}

	/**
	 * Records, in the analysis under way, a part of the query that the engine evaluates in the
	 * given clause.
	 *
	 * @param part the part
	 * @param clause the clause
	 */
	protected void moveToClause(AbstractStatement part, ClauseType clause) {
		if (analysis != null && part != null) {
			analysis.addResidual(clause, part);
		}
	}

	/**
	 * Tells whether the source can evaluate a join: it can when it can evaluate its ON
	 * condition (a join with none, it can).
	 *
	 * @param join the join
	 * @param context the context of the rewrite
	 */
	protected boolean acceptJoin(JoinItem join, RewriteContext context) {
		return join != null && (join.getCondition() == null || acceptJoinPredicate(join.getCondition(), context));
	}

	/**
	 * Tells whether the source can evaluate a condition of the WHERE clause; a condition made
	 * of AND or OR if it can evaluate both sides.
	 *
	 * @param expression the condition
	 * @param context the context of the rewrite
	 */
	protected boolean acceptPredicate(Expression expression, RewriteContext context) {
		if (expression instanceof BinaryPredicate) {
			BinaryPredicate p = (BinaryPredicate) expression;
			return acceptPredicate(p.getLeft(), context) && acceptPredicate(p.getRight(), context);
		}
		return !(expression instanceof ExistsPredicate);
	}

	/**
	 * Tells whether the source can evaluate a join condition (as a WHERE condition).
	 *
	 * @param expression the condition
	 * @param context the context of the rewrite
	 */
	protected boolean acceptJoinPredicate(Expression expression, RewriteContext context) {
		return acceptPredicate(expression, context);
	}

	/**
	 * Tells whether the source can evaluate the HAVING clause (as a WHERE condition).
	 *
	 * @param condition the HAVING condition, or null
	 * @param context the context of the rewrite
	 */
	protected boolean acceptHaving(AbstractStatement condition, RewriteContext context) {
		return condition == null || acceptPredicate(condition, context);
	}

	/**
	 * Tells whether the source can evaluate an ORDER BY item: it can unless the item holds a
	 * sub-query.
	 *
	 * @param item the item
	 * @param context the context of the rewrite
	 */
	protected boolean acceptTable(TableItem item, RewriteContext context) {
		return item != null && !(item.getExpression() instanceof QueryNode);
	}
	/**
	 * Rewrites a query against the columns of the tables it reads: a copy of the query in which
	 * each * (and table.*) of the select list stands for the columns of its tables, each one
	 * named. The query itself is left as it is.
	 *
	 * @param query the query
	 * @param schemas the columns of the tables, by table name in lower case
	 * @param errors the list that collects the errors, or null to throw the first one
	 * @return the rewritten copy
	 */
	public static QueryText rewrite(QueryText query, Hashtable<String, CachedTable> schemas, List<Exception> errors)
			throws Exception {
		QueryText copy = (QueryText) query.clone();
		SelectNode select = copy.getSelect();
		if (select == null || schemas == null)
			return copy;
		List<TableName> tables = TableReferences.collect(select);
		ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
		for (Node item : select.getColumns()) {
			String text = item instanceof ReferenceNode || item instanceof FunctionCall ? null : Expression.sqlOf(item).trim();
			if (text == null || !text.endsWith("*") || item.getAlias() != null) {
				columns.add(item);
				continue;
			}
			String qualifier = text.equals("*") ? null : text.substring(0, text.length() - 1).trim();
			if (qualifier != null && qualifier.endsWith("."))
				qualifier = qualifier.substring(0, qualifier.length() - 1);
			boolean expanded = false;
			for (TableName table : tables) {
				String name = table.getAlias() != null ? table.getAlias() : table.getTable();
				if (qualifier != null && !sameName(qualifier, name) && !sameName(qualifier, table.getTable()))
					continue;
				CachedTable schema = schemas.get(table.getTable().toLowerCase());
				if (schema == null) {
					Exception e = new SqlException("HY000", "Unable to get the schema of the table [" + table.getTable() + "].");
					if (errors == null)
						throw e;
					errors.add(e);
					continue;
				}
				for (ColumnSpec column : schema.getColumns())
					columns.add(tables.size() > 1 ? new ReferenceNode(name, column.getName(), null) : new ReferenceNode(column.getName()));
				expanded = true;
			}
			if (!expanded)
				columns.add(item);
		}
		select.setColumns(columns);
		return copy;
	}

	private static boolean sameName(String written, String name) {
		if (written == null || name == null)
			return false;
		String w = written.trim();
		if (w.length() > 1 && (w.charAt(0) == '"' || w.charAt(0) == '[' || w.charAt(0) == '`'))
			w = w.substring(1, w.length() - 1);
		return w.equalsIgnoreCase(name);
	}

	/**
	 * Rewrites a query against the columns of a result of its table: each * of the select list
	 * stands for the result's columns (see {@link #rewrite(QueryText, Hashtable, List)}).
	 *
	 * @param query the query
	 * @param result the result read for the query's table
	 * @return the rewritten copy
	 */
	public static SqlQuery rewrite(SqlQuery query, Connection2 result) throws Exception {
		Hashtable<String, CachedTable> schemas = new Hashtable<String, CachedTable>();
		QueryNode root = query.getRoot();
		TableName table = root == null ? null : root.getTable();
		if (table != null && table.getTable() != null)
			schemas.put(table.getTable().toLowerCase(), new CachedTable(result.getColumns()));
		QueryText copy = rewrite(query, schemas, null);
		return copy instanceof SqlQuery ? (SqlQuery) copy : new SqlQuery(copy.getNode());
	}

	/**
	 * Rewrites a query of the driver's system tables (sys_tables, ...) for the connection's
	 * server: each system table it names becomes a WITH query over information_schema (see
	 * SystemTableQuery).
	 *
	 * @param query the query
	 * @param connection the connection the query runs on
	 * @return the rewritten query
	 */
	public static SqlQuery rewrite(SqlQuery query, DatabaseConnection connection) {
		return SqlQuery.of(SystemTableQuery.rewrite(query.getText()));
	}
}
