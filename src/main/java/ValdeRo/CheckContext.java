package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a check pass over a query (see {@link CriteriaChecker}): what the data source
 * accepts, and the sub-queries that the pass found in the criteria, outermost first.
 */
public class CheckContext extends NodeContext {

	private final OptionSet options;
	private final List<QueryNode> subQueries = new ArrayList<QueryNode>();

	/**
	 * Creates the state of a pass on a source that accepts everything.
	 */
	public CheckContext() {
		this(null, null);
	}

	/**
	 * Creates the state of a pass.
	 *
	 * @param parent the state of the enclosing pass, or null
	 * @param options the options that tell what the source accepts, or null for all
	 */
	public CheckContext(NodeContext parent, OptionSet options) {
		super(parent);
		this.options = options;
	}

	/**
	 * Tells whether the source accepts what the option names (true unless the options switch it
	 * off).
	 *
	 * @param option the option
	 */
	public boolean isAllowed(OptionKey option) {
		return options == null || options.getBoolean(option, true);
	}

	/**
	 * Records a sub-query that the pass found in the criteria.
	 *
	 * @param query the sub-query
	 */
	public void addSubQuery(QueryNode query) {
		subQueries.add(query);
	}

	/**
	 * Returns the sub-queries that the pass found in the criteria, outermost first.
	 */
	public List<QueryNode> getSubQueries() {
		return subQueries;
	}
}
