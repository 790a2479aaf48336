package ValdeRo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The options of one query: settings that it overrides for itself (for example
 * SourceResolvesFunctions=Disable, so that functions are evaluated locally), laid over the
 * options of an enclosing query, with the columns of its result.
 */
public class QueryOptions
{
	private final Object context;
	private final QueryOptions parent;
	private final ColumnSpec[] columns;
	private final Map<ConfigKey, String> values = new EnumMap<ConfigKey, String>(ConfigKey.class);

	/**
	 * Creates the options of a query.
	 *
	 * @param context the context the query runs in
	 * @param parent the options of the enclosing query, or null
	 * @param columns the columns of the query's result
	 */
	public QueryOptions(Object context, QueryOptions parent, ColumnSpec[] columns)
	{
		this.context = context;
		this.parent = parent;
		this.columns = columns == null ? new ColumnSpec[0] : columns;
	}

	/** Sets an option for this query; a null value removes it. */
	public void setOption(ConfigKey key, String value)
	{
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	/** Returns an option: this query's value, else the enclosing query's, else null. */
	public String getOption(ConfigKey key)
	{
		String value = values.get(key);
		if (value == null && parent != null)
			return parent.getOption(key);
		return value;
	}

	/** Returns the context the query runs in. */
	public Object getContext()
	{
		return context;
	}

	/** Returns the columns of the query's result. */
	public ColumnSpec[] getColumns()
	{
		return columns;
	}
}
