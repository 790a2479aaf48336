package ValdeRo;

/**
 * Builds a column reference from another one with some parts replaced: the table it is
 * qualified with (a rewriter adds the table prefix to a plain column) or its alias. The other
 * parts (name, value, completeness, column metadata) are those of the reference it starts from.
 */
public class ExpressionBuilder {

	private ReferenceNode source;
	private TableName table;
	private boolean tableSet;
	private String alias;
	private boolean aliasSet;

	/**
	 * Starts from a column reference.
	 *
	 * @param reference the reference whose parts are copied
	 * @return this builder
	 */
	public ExpressionBuilder from(ReferenceNode reference) {
		this.source = reference;
		return this;
	}

	/**
	 * Sets the table the column is qualified with and resolved to.
	 *
	 * @param table the table, or null for none
	 * @return this builder
	 */
	public ExpressionBuilder withTable(TableName table) {
		this.table = table;
		this.tableSet = true;
		return this;
	}

	/**
	 * Sets the alias of the column.
	 *
	 * @param alias the alias, or null for none
	 * @return this builder
	 */
	public ExpressionBuilder withAlias(String alias) {
		this.alias = alias;
		this.aliasSet = true;
		return this;
	}

	/**
	 * Builds the reference. Without {@link #withAlias} the new reference has no alias (a
	 * rewritten reference inside a condition has none).
	 *
	 * @return the new reference
	 */
	public ReferenceNode build() {
		if (source == null) {
			throw new IllegalStateException("No column reference to build from.");
		}
		TableName t = tableSet ? table : source.getTable();
		TableName q = tableSet ? table : source.getQualifier();
		ReferenceNode r = new ReferenceNode(t, source.getName(), aliasSet ? alias : null, q, source.isComplete(),
				source.getColumnInfo());
		if (source.getValue() != null) {
			r.setValue(source.getValue());
		}
		return r;
	}
}
