package ValdeRo;

import java.sql.SQLException;

/**
 * The JDBC result set of the rows that a procedure or a function returned through a callable
 * statement: read as any result set, its statement being the callable statement.
 */
public abstract class AbstractStoredProcResultSet extends AbstractResultSet
{
	protected AbstractStoredProcResultSet(Connection2 result, ConnectionInitializer connInitializer) throws SQLException
	{
		super(result, connInitializer);
	}
}
