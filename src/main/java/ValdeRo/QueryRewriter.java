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
}
