package ValdeRo;

import java.util.HashSet;
import java.util.Set;

/**
 * The context in which a query is rewritten or built for a data source: the key under which
 * the dialect looks up how to build it (as the name of the select function of a pair of
 * tables), and the clauses that the query being built already has.
 */
public class QueryContext
{
	private final Object key;
	private final Set<Object> clauses = new HashSet<Object>();

	/** Creates a context without key. */
	public QueryContext()
	{
		this(null);
	}

	/**
	 * Creates a context.
	 *
	 * @param key the key under which the dialect looks up how to build the query
	 */
	public QueryContext(Object key)
	{
		this.key = key;
	}

	/** Returns the key under which the dialect looks up how to build the query, or null. */
	public Object getKey()
	{
		return key;
	}

	/** Records that the query being built has a clause. */
	public void add(Object clause)
	{
		if (clause != null)
			clauses.add(clause);
	}

	/** Tells whether the query being built has a clause. */
	public boolean contains(Object clause)
	{
		return clause != null && clauses.contains(clause);
	}
}
