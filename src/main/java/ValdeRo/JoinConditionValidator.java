package ValdeRo;

/**
 * Checks the qualifiers of the columns of a join condition (ON ...): each must name a table of
 * the left side of the join or the joined table.
 */
final class JoinConditionValidator implements Visitor2 {

	private final ColumnDefinitions<TableName> leftTables;
	private final ColumnDefinitions<TableName> rightTables;

	/**
	 * Creates a validator.
	 *
	 * @param leftTables the tables of the left side of the join
	 * @param rightTables the tables of the joined side
	 */
	public JoinConditionValidator(ColumnDefinitions<TableName> leftTables, ColumnDefinitions<TableName> rightTables) {
		this.leftTables = leftTables;
		this.rightTables = rightTables;
	}

	/**
	 * Checks the column references of a table of a FROM clause (the arguments of a table
	 * function) against the tables in scope.
	 *
	 * @param table the table
	 * @param tables the tables in scope
	 * @throws SqlException if a qualifier names no table in scope
	 */
	public static void checkTable(TableName table, ColumnDefinitions<TableName> tables) throws SqlException {
		if (table == null || !table.isFunction() || table.getFunction() == null) {
			return;
		}
		for (Expression argument : table.getFunction().getArguments()) {
			if (argument instanceof ReferenceNode) {
				TableAliasValidator.checkQualifier((Node) argument, tables, null);
			}
		}
	}

	@Override
	public void visit(Node expression) throws SqlException {
		check(expression);
	}

	@Override
	public void visit(AbstractStatement statement) throws SqlException {
		check(statement);
	}

	private void check(Expression e) throws SqlException {
		if (e == null) {
			return;
		}
		if (e instanceof ReferenceNode) {
			TableAliasValidator.checkQualifier((Node) e, leftTables, rightTables);
		}
		else if (e instanceof FunctionCall) {
			for (Expression argument : ((FunctionCall) e).getArguments()) {
				check(argument);
			}
		}
		else if (e instanceof BinaryPredicate) {
			check(((BinaryPredicate) e).getLeft());
			check(((BinaryPredicate) e).getRight());
		}
		else if (e instanceof BetweenPredicate) {
			check(((BetweenPredicate) e).getLeft());
			check(((BetweenPredicate) e).getRight());
		}
		else if (e instanceof OperatorArgs) {
			check(((OperatorArgs) e).getLeft());
			check(((OperatorArgs) e).getRight());
		}
		else if (e instanceof ExistsPredicate) {
			check(((ExistsPredicate) e).getOperand());
		}
	}
}
