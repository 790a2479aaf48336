package ValdeRo;

/**
 * Tells whether a column reference names a column of a projection: by the column's alias, or,
 * for a column without an alias that is itself a reference, by its name and (where the
 * reference is qualified) its table.
 */
final class ColumnMatcher {

	/**
	 * Tells whether a reference names a projection column.
	 *
	 * @param ref the column reference
	 * @param column the projection column
	 */
	public boolean matches(ReferenceNode ref, Node column) {
		if (ref == null || column == null || ref.getName() == null) {
			return false;
		}
		if (column.hasAlias()) {
			return ref.getQualifier() == null && ref.getName().equalsIgnoreCase(column.getAlias());
		}
		if (!(column instanceof ReferenceNode) || !ref.getName().equalsIgnoreCase(column.getName())) {
			return false;
		}
		TableName q = ref.getQualifier();
		if (q == null) {
			return true;
		}
		TableName t = column.getQualifier() != null ? column.getQualifier() : column.getTable();
		if (t == null) {
			return false;
		}
		return StringUtils.equalsIgnoreCase(q.getName(), t.getAlias() != null ? t.getAlias() : t.getName())
				|| StringUtils.equalsIgnoreCase(q.getName(), t.getName());
	}
}
