package ValdeRo;

/**
 * The SQL NULL, as the expression of a select-list item.
 */
public class NullExpression extends Expression {

	/**
	 * Returns the SQL text: NULL.
	 */
	@Override
	public String toSql() {
		return "NULL";
	}

	@Override
	public boolean isConstant() {
		return true;
	}
}
