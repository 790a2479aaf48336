package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a data change on a table gave back: the operation ("INSERT", "UPDATE", "DELETE",
 * "UPSERT"), the table, the statement that made it, and the rows it affected or generated (with
 * their keys). An empty result has no operation, no table, no statement and no rows.
 */
public class QueryResult
{
	private final String operation;
	private final TableName tableName;
	private final QueryText query;
	private final List<ResultRow> rows;

	/**
	 * Creates an empty result.
	 */
	public QueryResult()
	{
		this(null, null, null, null);
	}

	/**
	 * Creates a result.
	 *
	 * @param operation the operation, or null
	 * @param tableName the table changed, or null
	 * @param query the statement that changed it, or null
	 * @param rows the rows affected or generated, or null for none
	 */
	public QueryResult(String operation, TableName tableName, QueryText query, List<ResultRow> rows)
	{
		this.operation = operation;
		this.tableName = tableName;
		this.query = query;
		this.rows = rows == null ? new ArrayList<ResultRow>() : rows;
	}

	/** Returns the operation, or null. */
	public String getOperation()
	{
		return operation;
	}

	/** Returns the table changed, or null. */
	public TableName getTableName()
	{
		return tableName;
	}

	/** Returns the statement, or null. */
	public QueryText getQuery()
	{
		return query;
	}

	/** Returns the rows affected or generated (never null). */
	public List<ResultRow> getRows()
	{
		return rows;
	}
}
