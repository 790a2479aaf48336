package ValdeRo;

/**
 * Resolves a column reference of an outer query to a function call of the projection of a
 * derived table: the reference becomes the call's result column, qualified with the alias of
 * the derived table.
 */
final class ReferenceResolution {

	private ReferenceResolution() {
	}

	/**
	 * Resolves a reference to a function call of a derived table.
	 *
	 * @param reference the column reference of the outer query
	 * @param aggregation the aggregate that holds the reference, or null
	 * @param resolver the resolver of the derived table
	 * @return the reference to the call's result column
	 */
	static Expression resolve(ReferenceNode reference, Expression aggregation, SubqueryResolver resolver) {
		TableName derived = resolver.getTable();
		TableName table = derived == null ? null : TableName.builder(derived.getAlias() != null ? derived.getAlias() : derived.getName()).build();
		String label = reference.getName();
		QueryNode query = derived == null ? null : derived.getQuery();
		if (query != null) {
			for (Node item : query.getSelectItems()) {
				if (item instanceof FunctionCall && StringUtils.equalsIgnoreCase(reference.getIdentifier(), item.getIdentifier())) {
					label = item.getLabel();
					break;
				}
			}
		}
		// inside an aggregate the result column is named as is; outside it keeps the reference's alias
		return new ReferenceNode(table, label, aggregation == null ? reference.getAlias() : null, table, true);
	}
}
