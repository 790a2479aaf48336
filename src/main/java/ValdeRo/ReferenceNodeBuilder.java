package ValdeRo;

/**
 * Builds a column reference from another one with some parts replaced (see
 * {@link ExpressionBuilder}), under the names the SELECT rewriter uses.
 */
public class ReferenceNodeBuilder extends ExpressionBuilder {

	/**
	 * Starts from a column reference (same as from).
	 *
	 * @param reference the reference whose parts are copied
	 * @return this builder
	 */
	public ReferenceNodeBuilder withReference(ReferenceNode reference) {
		from(reference);
		return this;
	}

	@Override
	public ReferenceNodeBuilder withTable(TableName table) {
		super.withTable(table);
		return this;
	}

	@Override
	public ReferenceNodeBuilder withAlias(String alias) {
		super.withAlias(alias);
		return this;
	}
}
