package ValdeRo;

/**
 * The base of the rewriters of a query run (such as IdentityRewriter): each is made for the
 * execution context of the run, the column it rewrites for and the settings of the connection,
 * and gives the rewritten form of a node through rewrite().
 */
public abstract class RewriterBase
{
	/** The context of the query run. */
	protected final ExecutionContext executionContext;
	/** The column the rewriter works for. */
	protected final ColumnInfo holder;
	/** The settings of the connection. */
	protected final ConfigSource configProvider;

	protected RewriterBase(ExecutionContext executionContext, ColumnInfo holder, ConfigSource configProvider)
	{
		this.executionContext = executionContext;
		this.holder = holder;
		this.configProvider = configProvider;
	}

	/**
	 * Rewrites a node of the query.
	 *
	 * @param node the node
	 * @param value the node's current rewritten form
	 * @return the form that replaces the node
	 */
	protected abstract ColumnDefault rewrite(Node node, ColumnDefault value) throws Exception;
}
