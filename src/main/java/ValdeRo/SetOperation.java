package ValdeRo;

/**
 * Two queries joined by UNION, EXCEPT or INTERSECT (with ALL or not).
 */
public class SetOperation extends BinaryNode implements CompoundSource, RangeNode, UnionNode, CompoundSelectNode,
		CompoundNode, CompoundQuery, UnionQuery {

	/**
	 * The set operators.
	 */
	public enum Kind {
		/** The rows of both queries. */
		UNION,
		/** The rows of the left query that the right one does not return. */
		EXCEPT,
		/** The rows that both queries return. */
		INTERSECT
	}

	private final Kind kind;
	private final boolean all;
	private QueryNode left;
	private QueryNode right;

	/**
	 * Creates a set operation.
	 *
	 * @param kind the operator
	 * @param all whether duplicate rows are kept (ALL)
	 * @param left the left query
	 * @param right the right query
	 */
	public SetOperation(Kind kind, boolean all, QueryNode left, QueryNode right) {
		super(left == null ? null : left.getEscaper());
		this.kind = kind == null ? Kind.UNION : kind;
		this.all = all;
		this.left = left;
		this.right = right;
	}

	/**
	 * Returns the operator.
	 */
	public Kind getKind() {
		return kind;
	}

	/**
	 * Tells whether duplicate rows are kept (ALL).
	 */
	public boolean isAll() {
		return all;
	}

	/**
	 * Returns the left query.
	 */
	public QueryNode getLeft() {
		return left;
	}

	/**
	 * Returns the right query.
	 */
	public QueryNode getRight() {
		return right;
	}

	/**
	 * Sets the left query.
	 */
	public void setLeft(QueryNode left) {
		this.left = left;
	}

	/**
	 * Sets the right query.
	 */
	public void setRight(QueryNode right) {
		this.right = right;
	}

	/**
	 * Returns the table of the left query (the rows take its shape), or null.
	 */
	@Override
	public TableName getTable() {
		TableName own = super.getTable();
		return own != null || left == null ? own : left.getTable();
	}

	/**
	 * Returns the columns of the left query (the result takes its column names).
	 */
	@Override
	public ColumnDefinitions<Node> getColumns() {
		ColumnDefinitions<Node> own = super.getColumns();
		return own != null || left == null ? own : left.getColumns();
	}

	/**
	 * Returns whether the operator removes duplicate rows (no ALL).
	 */
	@Override
	public boolean isDistinct() {
		return !all;
	}

	/**
	 * Lets a visitor see the operation and both queries.
	 */
	@Override
	public void accept(Visitor2 visitor) throws Exception {
		visitor.visit(this);
		if (left != null) {
			left.accept(visitor);
		}
		if (right != null) {
			right.accept(visitor);
		}
	}

	/**
	 * Returns a copy of the operation with copies of both queries.
	 */
	@Override
	public Object clone() {
		SetOperation copy = (SetOperation) super.clone();
		copy.left = left == null ? null : (QueryNode) left.clone();
		copy.right = right == null ? null : (QueryNode) right.clone();
		return copy;
	}

	/**
	 * Returns the SQL text: (left) UNION [ALL] (right) [LIMIT n].
	 */
	@Override
	public String toSql() {
		String sql = "(" + sqlOf(left) + ") " + kind.name() + (all ? " ALL" : "") + " (" + sqlOf(right) + ")";
		return getLimit() >= 0 ? sql + " LIMIT " + getLimit() : sql;
	}
}
