package ValdeRo;

/**
 * The join a node of the query tree runs in, handed to the command that runs the node in the
 * engine (DatabaseConnection2.setJoinTree): the node, the context of the statement's run and the
 * join-column rows read from the side joined before it.
 */
public class JoinTreeInfo
{
	private final Node node;
	private ExecutionContext context;
	private JoinRows rows;

	/**
	 * Creates the join tree of a node.
	 *
	 * @param node the node
	 */
	public JoinTreeInfo(Node node)
	{
		this.node = node;
	}

	/** Sets the context of the statement's run. */
	public void setContext(ExecutionContext context)
	{
		this.context = context;
	}

	/** Sets the join-column rows read from the side joined before the node. */
	public void setRows(JoinRows rows)
	{
		this.rows = rows;
	}
}
