package ValdeRo;

/**
 * A DELETE that the engine builds: DELETE FROM table [WHERE condition]. With a common table
 * expression (setWith), it deletes the rows whose columns match a row of the expression:
 * WITH t (k) AS (...) DELETE FROM table WHERE (k) IN (SELECT k FROM t).
 */
public class DeleteNode extends DeleteStatement2
{
	private CommonTableExpression with;

	/** Creates a DELETE written in a dialect (null for PostgreSQL). */
	public DeleteNode(SqlEscaper escaper)
	{
		super(escaper);
	}

	/** Returns the common table expression of the DELETE, or null. */
	public CommonTableExpression getWith()
	{
		return with;
	}

	/** Sets the common table expression whose rows the DELETE deletes. */
	public void setWith(CommonTableExpression with)
	{
		this.with = with;
	}

	/** Returns the DELETE as SQL. */
	@Override
	public String toSql()
	{
		StringBuilder sb = new StringBuilder();
		if (with != null)
			sb.append("WITH ").append(with.toSql()).append(' ');
		sb.append("DELETE FROM ").append(SelectNode.tableSql(getTable()));
		String where = getCondition() == null ? null : getCondition().toSql();
		if (with != null && with.getColumns() != null && with.getColumns().size() > 0)
		{
			String cols = with.columnsSql();
			String match = "(" + cols + ") IN (SELECT " + cols + " FROM " + with.nameSql() + ")";
			where = where == null ? match : "(" + where + ") AND " + match;
		}
		if (where != null)
			sb.append(" WHERE ").append(where);
		return sb.toString();
	}
}
