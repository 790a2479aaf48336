package ValdeRo;

/**
 * Builds a column reference qualified with a table: the column of a reference keeps its name
 * and alias; another projection item (a call, an expression) is named by its identifier (its
 * alias, else its name).
 */
final class QualifiedReferenceBuilder {

	private Node column;
	private TableName table;

	/**
	 * Sets the column to refer to.
	 *
	 * @param column a column reference or a projection item
	 * @return this builder
	 */
	public QualifiedReferenceBuilder column(Node column) {
		this.column = column;
		return this;
	}

	/**
	 * Sets the table to qualify the column with.
	 *
	 * @param table the table, or null for none
	 * @return this builder
	 */
	public QualifiedReferenceBuilder table(TableName table) {
		this.table = table;
		return this;
	}

	/**
	 * Returns the qualified reference.
	 *
	 * @throws IllegalStateException if no column was given
	 */
	public ReferenceNode build() {
		if (column == null) {
			throw new IllegalStateException("No column to refer to.");
		}
		if (column instanceof ReferenceNode) {
			ReferenceNode ref = (ReferenceNode) column;
			return new ReferenceNode(table, ref.getName(), ref.getAlias(), table, true, ref.getColumnInfo());
		}
		return new ReferenceNode(table, column.getIdentifier(), (String) null, table, true);
	}
}
