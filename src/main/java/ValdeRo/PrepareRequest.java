package ValdeRo;

import java.util.Hashtable;

/**
 * What a task hands the connection to prepare a statement: the statement, the options of the
 * task (hints of the statement), the parameters known at prepare time and the query flags.
 */
public class PrepareRequest {

	private final QueryText query;
	private final Hashtable<String, String> options;
	private final ColumnList parameters;
	private final Integer flags;

	/**
	 * Creates a request.
	 *
	 * @param query the statement to prepare
	 * @param options the options of the task, or null
	 * @param parameters the parameters known at prepare time, or null
	 * @param flags the query flags, or null for none
	 */
	public PrepareRequest(QueryText query, Hashtable<String, String> options, ColumnList parameters, Integer flags) {
		this.query = query;
		this.options = options == null ? new Hashtable<String, String>() : options;
		this.parameters = parameters;
		this.flags = flags;
	}

	/** Returns the statement to prepare. */
	public QueryText getQuery() {
		return query;
	}

	/** Returns the options of the task. */
	public Hashtable<String, String> getOptions() {
		return options;
	}

	/** Returns the parameters known at prepare time, or null. */
	public ColumnList getParameters() {
		return parameters;
	}

	/** Returns the query flags (0 when none were given). */
	public int getFlags() {
		return flags == null ? 0 : flags.intValue();
	}
}
