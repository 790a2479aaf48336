package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A bulk run of a list of SQL statements (see {@link BulkQueryRequest}).
 */
class BulkInsertPlan extends BulkQueryRequest
{
	private final List<String> statements;
	private int next = 1;

	/**
	 * @param connection the connection
	 * @param result the result that gets the counts of the statements, or null
	 * @param statements the statements, at least one
	 */
	public BulkInsertPlan(PgConnection2 connection, QueryResultBase result, List<String> statements)
	{
		super(connection, result, statements.get(0));
		this.statements = new ArrayList<String>(statements);
	}

	@Override
	public String nextQuery()
	{
		return next < statements.size() ? statements.get(next++) : null;
	}

	/** Returns the number of statements. */
	public int size()
	{
		return statements.size();
	}
}
