package ValdeRo;

/**
 * Rewrites ISNULL(column, value), IFNULL(column, value) and COALESCE(column, ...) where the
 * column is a primary key column (never null) into the column itself, so that the source can
 * use its key.
 */
final class IsnullKeyRewriter extends QueryRewriter {

	/** The session that tells the key columns, or null. */
	private final SessionContext session;

	/**
	 * Creates a rewriter.
	 *
	 * @param context the context of the step: a {@link SessionContext}, else no column is
	 *                known as a key
	 */
	IsnullKeyRewriter(Object context) {
		this.session = context instanceof SessionContext ? (SessionContext) context : null;
	}

	/**
	 * Rewrites the expressions of a statement in place.
	 *
	 * @param query the statement
	 * @return whether the statement changed
	 * @throws Exception if the rewrite fails
	 */
	public boolean rewrite(QueryText query) throws Exception {
		ColumnDefault statement = query == null ? null : query.getStatement();
		return statement != null && rewriteStatement(statement);
	}

	@Override
	protected Expression rewriteExpression(Expression expression) throws Exception {
		Expression e = super.rewriteExpression(expression);
		if (!(e instanceof FunctionCall) || session == null) {
			return e;
		}
		FunctionCall call = (FunctionCall) e;
		String name = call.getName();
		if (!"ISNULL".equalsIgnoreCase(name) && !"IFNULL".equalsIgnoreCase(name) && !"COALESCE".equalsIgnoreCase(name)) {
			return e;
		}
		ColumnDefinitions<Expression> args = call.getArguments();
		if (args == null || args.size() < 2 || !(args.get(0) instanceof ReferenceNode)) {
			return e;
		}
		ReferenceNode column = (ReferenceNode) args.get(0);
		TableName table = column.getTableName();
		if (table == null && node != null) {
			table = node.getTable();
		}
		if (!session.isKeyColumn(table, column.getIdentifier())) {
			return e;
		}
		return column;
	}

	/** The statement being rewritten. */
	private ColumnDefault node;

	@Override
	protected boolean rewriteStatement(ColumnDefault statement) throws Exception {
		ColumnDefault outer = node;
		node = statement;
		try {
			return super.rewriteStatement(statement);
		} finally {
			node = outer;
		}
	}
}
