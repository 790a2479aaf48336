package ValdeRo;

import java.util.List;

/**
 * Writes the rows of a multi-row INSERT ... VALUES: the values of a row as SQL literals, or as
 * $n parameters for the values that are bound (the writing of {@link BulkQueryTask}).
 */
final class ValueClauseWriter
{
	private ValueClauseWriter()
	{
	}

	/**
	 * The parameters bound while the VALUES clause of one statement is written: each value that
	 * is a {@link ColumnEntry} becomes $n and is added here.
	 */
	static class ParameterBinder extends BulkQueryTask.ParameterBinder
	{
	}

	/**
	 * Appends the values of one row, separated by commas.
	 *
	 * @param binder the parameters of the statement (bound values are added to it)
	 * @param connection the connection (its options for the literals)
	 * @param sql the SQL being built
	 * @param values the values of the row
	 * @return sql
	 */
	static StringBuilder appendValues(BulkQueryTask.ParameterBinder binder, PgConnection2 connection, StringBuilder sql, List<Object> values) throws Exception
	{
		return BulkQueryTask.appendValues(binder, connection, sql, values);
	}
}
