package ValdeRo;

/**
 * Two columns of different tables that an inner join makes equal (ON a.x = b.y): a condition
 * on one of them holds for the other as well.
 */
public class ColumnPair {

	private final ReferenceNode left;
	private final ReferenceNode right;

	/**
	 * @param left the column of one table
	 * @param right the column of the other table
	 */
	public ColumnPair(ReferenceNode left, ReferenceNode right) {
		this.left = left;
		this.right = right;
	}

	/** Returns the column of one table. */
	public ReferenceNode getLeft() {
		return left;
	}

	/** Returns the column of the other table. */
	public ReferenceNode getRight() {
		return right;
	}

	/**
	 * Returns the column that a column is made equal to: the other column of the pair when the
	 * column is one of them (same table and same name), else null.
	 *
	 * @param column the column
	 */
	public ReferenceNode match(ReferenceNode column) {
		if (isSame(column, left)) {
			return right;
		}
		if (isSame(column, right)) {
			return left;
		}
		return null;
	}

	private static boolean isSame(ReferenceNode first, ReferenceNode second) {
		if (first == null || second == null || !StringUtils.equal(first.getColumn(), second.getColumn())) {
			return false;
		}
		String firstTable = first.getTable() != null ? first.getTable().getName() : null;
		String secondTable = second.getTable() != null ? second.getTable().getName() : null;
		return firstTable != null && secondTable != null && StringUtils.equal(firstTable, secondTable);
	}

	@Override
	public String toString() {
		return left + " = " + right;
	}
}
