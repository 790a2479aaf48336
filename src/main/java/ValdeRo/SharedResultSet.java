package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a table that a query reads under more than one alias, for one alias: the rows
 * the first alias read and kept in the table's {@link ResultBinding}, or the reader of the source
 * wrapped to keep them.
 */
public class SharedResultSet
{
	private final ExecutableQuery query;
	private final String table;
	private final String alias;
	private final ResultBinding binding;

	/**
	 * @param query the query the table is bound to
	 * @param table the name of the table
	 * @param alias the alias that reads it
	 * @param binding the rows shared
	 */
	public SharedResultSet(ExecutableQuery query, String table, String alias, ResultBinding binding)
	{
		this.query = query;
		this.table = table;
		this.alias = alias;
		this.binding = binding;
	}

	/** Tells whether another alias has read all the rows already: {@link #getCursor()} gives them. */
	public boolean isConsumed()
	{
		return binding.isComplete();
	}

	/** Returns a reader of the rows kept. */
	public Connection2 getCursor()
	{
		List<Object> rows = new ArrayList<Object>(binding.getRows());
		return new ViewExecutor(query.getSettings(), null).withData(binding.getColumns(), rows).build();
	}

	/**
	 * Wraps the source's reader of the table to keep its rows for the other aliases, or returns
	 * null when another reader keeps them already.
	 */
	public ResultOverride wrap(Connection2 reader) throws Exception
	{
		return binding.start(reader.getColumns()) ? new ResultOverride(reader, binding) : null;
	}
}
