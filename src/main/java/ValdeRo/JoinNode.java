package ValdeRo;

/**
 * Two queries joined as one source (left JOIN right ON condition): the node that a query plan
 * builds for a join of two queries. The visitors walk both of its queries.
 */
public class JoinNode extends BinaryNode {

	private final JoinType type;
	private final QueryNode left;
	private final QueryNode right;
	private final AbstractStatement on;

	/**
	 * @param type the kind of join (INNER when null)
	 * @param left the left query
	 * @param right the right query
	 * @param on the join condition, or null
	 */
	public JoinNode(JoinType type, QueryNode left, QueryNode right, AbstractStatement on) {
		super(left == null ? null : left.getEscaper());
		this.type = type == null ? JoinType.INNER : type;
		this.left = left;
		this.right = right;
		this.on = on;
	}

	/** Returns the kind of join. */
	public JoinType getType() {
		return type;
	}

	@Override
	public QueryNode getLeft() {
		return left;
	}

	@Override
	public QueryNode getRight() {
		return right;
	}

	/** Returns the join condition, or null. */
	public AbstractStatement getOn() {
		return on;
	}

	/** Tells whether rows of one side may have no match on the other (LEFT, RIGHT, FULL). */
	public boolean isOuter() {
		return type == JoinType.LEFT || type == JoinType.RIGHT || type == JoinType.FULL;
	}
}
