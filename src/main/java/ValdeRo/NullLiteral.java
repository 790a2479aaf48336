package ValdeRo;

/**
 * The asterisk of a projection or of COUNT(*): all the columns (*), or all the columns of a
 * table (t.*). It matches every column name.
 */
public class NullLiteral extends ReferenceNode {

	/**
	 * Creates the asterisk for all the columns (*).
	 */
	public NullLiteral() {
		super("*");
	}

	/**
	 * Creates the asterisk for all the columns of a table (t.*).
	 *
	 * @param table the table, or null for all the tables
	 */
	public NullLiteral(TableName table) {
		super(table, "*");
	}

	/**
	 * Returns the SQL text: * or t.*.
	 */
	@Override
	public String toSql() {
		String q = qualifierLabel(getQualifier() != null ? getQualifier() : getTable());
		return q == null ? "*" : quoteName(q) + ".*";
	}
}
