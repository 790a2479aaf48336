package ValdeRo;

/**
 * Rewrites the arithmetic and string operations of a statement into the forms PostgreSQL
 * takes: a + whose operand is a string literal is a string concatenation, which PostgreSQL
 * writes ||. The columns, the WHERE and HAVING conditions and the sub-queries of the statement
 * are walked.
 */
public class OperationExpressionVisitor {

	/**
	 * Rewrites the operations of the statement of a query.
	 *
	 * @param query the query
	 * @throws Exception if the walk fails
	 */
	public void visit(QueryText query) throws Exception {
		if (query != null) {
			visit(query.getQuerySpec());
		}
	}

	/**
	 * Rewrites the operations of a statement: both sides of a set operation, else its columns,
	 * conditions and sub-queries.
	 *
	 * @param statement the statement
	 */
	public void visit(ColumnDefault statement) {
		if (statement == null) {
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
				Expression inner = column == null ? null : column.getExpression();
				if (inner != null && inner != column) {
					Expression out = rewrite(inner);
					if (out != inner) {
						columns.set(i, new NullMarker(column.getAlias(), out));
					}
				}
				else {
					rewrite(column);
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
	 * Rewrites the operations of an expression.
	 *
	 * @param e the expression, or null
	 * @return what replaces it (the same expression if nothing changes)
	 */
	private Expression rewrite(Expression e) {
		if (e == null) {
			return null;
		}
		if (e instanceof QueryNode) {
			visit((QueryNode) e);
			return e;
		}
		if (e instanceof OperatorArgs) {
			OperatorArgs o = (OperatorArgs) e;
			Expression l = rewrite(o.getLeft());
			Expression r = rewrite(o.getRight());
			String op = o.getOperator();
			if ("+".equals(op) && (isString(l) || isString(r))) {
				op = "||";
			}
			if (l == o.getLeft() && r == o.getRight() && (op == null ? o.getOperator() == null : op.equals(o.getOperator()))) {
				return o;
			}
			OperatorArgs made = new OperatorArgs(op, l, r);
			return o.getAlias() == null ? made : new OperatorArgs(o.getAlias(), made);
		}
		if (e instanceof FunctionCall) {
			ColumnDefinitions<Expression> args = ((FunctionCall) e).getArguments();
			if (args != null) {
				for (int i = 0; i < args.size(); i++) {
					Expression arg = args.get(i);
					Expression out = rewrite(arg);
					if (out != arg) {
						args.set(i, out);
					}
				}
			}
			return e;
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

	/**
	 * Tells whether an expression is a string literal (or a string concatenation).
	 */
	private static boolean isString(Expression e) {
		if (e instanceof TypedLiteral) {
			TypedLiteral literal = (TypedLiteral) e;
			return !literal.isParameter() && literal.getDataType() == DataType.STRING;
		}
		return e instanceof OperatorArgs && "||".equals(((OperatorArgs) e).getOperator());
	}
}
