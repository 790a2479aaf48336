package ValdeRo;

/**
 * A rule of a rewrite: it tells which expressions it applies to ({@link #matches}) and gives
 * their replacement ({@link #rewrite}); a rule that renames tables also replaces the table
 * names of a statement ({@link #apply}).
 */
public interface RewriteRule {

	/**
	 * Tells whether the rule applies to an expression.
	 *
	 * @param expr the expression
	 * @param aggregation the aggregate that holds it, or null
	 */
	boolean matches(Expression expr, Expression aggregation);

	/**
	 * Returns the expression that replaces one the rule matches (the same one if nothing
	 * changes).
	 *
	 * @param expr the expression
	 * @param aggregation the aggregate that holds it, or null
	 */
	Expression rewrite(Expression expr, Expression aggregation);

	/**
	 * Returns the table name that replaces a table of the statement: by default the same one,
	 * for the rules that change expressions only.
	 *
	 * @param table the table name
	 * @param keepExisting whether the rule applies to tables that exist already
	 * @return the new table name, or the same instance if the rule does not change it
	 * @throws Exception if the rule fails
	 */
	default TableName apply(TableName table, boolean keepExisting) throws Exception {
		return table;
	}
}
