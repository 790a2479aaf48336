package ValdeRo;

/**
 * The query that turns the rows of a table's query with its PIVOT clause, run by the engine over
 * the rows the source returns (ExecutionContext.composePivot makes it):
 * SELECT columns FROM (source) AS alias PIVOT (...).
 */
public class PivotQuery extends QueryNode implements LocalQuery
{
	private final String sql;

	/**
	 * Composes the query.
	 *
	 * @param source the query pushed for the table
	 * @param table the table, with its alias and pivot
	 * @param columns the names of the columns it selects, or null for all
	 */
	public PivotQuery(Node source, TableName table, String[] columns)
	{
		super(source instanceof QueryNode ? ((QueryNode) source).getEscaper() : null);
		StringBuilder sb = new StringBuilder("SELECT ");
		for (int i = 0; columns != null && i < columns.length; i++)
			sb.append(i == 0 ? "" : ", ").append(quoteName(columns[i]));
		if (columns == null || columns.length == 0)
			sb.append('*');
		String alias = StringUtils.isEmpty(table.getAlias()) ? table.getName() : table.getAlias();
		sb.append(" FROM (").append(source == null ? "" : source.toSql()).append(") AS ").append(quoteName(alias))
				.append(' ').append(table.getPivot().toSql());
		this.sql = sb.toString();
		setTable(table.pivot(null));
	}

	@Override
	public String toSql()
	{
		return sql;
	}
}
