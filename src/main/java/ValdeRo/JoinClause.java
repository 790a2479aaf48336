package ValdeRo;

/**
 * The join of a table to the one before it: the kind of join, the joined table, the ON
 * condition, the USING columns, and the hint or alias the join was written with.
 */
public class JoinClause {

	private final JoinType type;
	private final TableName table;
	private final AbstractStatement condition;
	private final ColumnDefinitions<Node> columns;
	private final String hint;

	/**
	 * Creates a join.
	 *
	 * @param type the kind of join
	 * @param table the joined table
	 * @param condition the ON condition, or null
	 * @param columns the USING columns, or null
	 * @param hint the hint or alias of the join, or null
	 */
	public JoinClause(JoinType type, TableName table, AbstractStatement condition, ColumnDefinitions<Node> columns,
			String hint) {
		this.type = type == null ? JoinType.INNER : type;
		this.table = table;
		this.condition = condition;
		this.columns = columns;
		this.hint = hint;
	}

	/**
	 * Returns the kind of join.
	 */
	public JoinType getType() {
		return type;
	}

	/**
	 * Returns the kind of join (as getType).
	 */
	public JoinType getJoinType() {
		return type;
	}

	/**
	 * Returns the joined table.
	 */
	public TableName getTable() {
		return table;
	}

	/**
	 * Returns the ON condition, or null.
	 */
	public AbstractStatement getCondition() {
		return condition;
	}

	/**
	 * Returns the first operand of the ON condition: the left side of a comparison or of an
	 * AND/OR, else the whole condition; null when the join has no ON condition.
	 */
	public Expression getFirstOperand() {
		if (condition instanceof BinaryPredicate) {
			return ((BinaryPredicate) condition).getLeft();
		}
		return condition;
	}

	/**
	 * Returns the second operand of the ON condition: the right side of a comparison or of an
	 * AND/OR; null when the condition has no second side.
	 */
	public Expression getSecondOperand() {
		if (condition instanceof BinaryPredicate) {
			return ((BinaryPredicate) condition).getRight();
		}
		return null;
	}

	/**
	 * Returns the USING columns, or null.
	 */
	public ColumnDefinitions<Node> getColumns() {
		return columns;
	}

	/**
	 * Returns the USING columns (as getColumns), or null.
	 */
	public ColumnDefinitions<Node> getUsing() {
		return columns;
	}

	/**
	 * Returns the hint the join was written with, or null.
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * Returns the alias the join was written with (as getHint), or null.
	 */
	public String getAlias() {
		return hint;
	}

	/**
	 * Returns the SQL text of the join: [LEFT|RIGHT|FULL|CROSS|NATURAL] JOIN table [ON ...]
	 * [USING (...)], or a comma and the table.
	 */
	public String toSql() {
		StringBuilder sb = new StringBuilder();
		switch (type) {
			case COMMA:
				return ", " + QueryNode.tableSql(table);
			case LEFT:
				sb.append(" LEFT JOIN ");
				break;
			case RIGHT:
				sb.append(" RIGHT JOIN ");
				break;
			case FULL:
				sb.append(" FULL JOIN ");
				break;
			case CROSS:
				sb.append(" CROSS JOIN ");
				break;
			case NATURAL:
				sb.append(" NATURAL JOIN ");
				break;
			default:
				sb.append(" JOIN ");
				break;
		}
		sb.append(QueryNode.tableSql(table));
		if (condition != null) {
			sb.append(" ON ").append(Expression.sqlOf(condition));
		}
		if (columns != null && !columns.isEmpty()) {
			sb.append(" USING (");
			for (int i = 0; i < columns.size(); i++) {
				sb.append(i == 0 ? "" : ", ").append(Expression.quoteName(columns.get(i).getName()));
			}
			sb.append(')');
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toSql();
	}
}
