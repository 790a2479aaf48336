package ValdeRo;

/**
 * Abstract source of rows for a query.
 */
public abstract class RowSource2 {

	private ColumnTypeInfo owner;

	/**
	 * Tests if value is empty.
	 *
	 * @return true if value is empty, false otherwise
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns value for given key.
	 *
	 * @param id key
	 * @return associated value, may be {@code null}
	 * @throws Exception if failed
	 */
	public Object getValue(final String id) throws Exception {
		final DatabaseConnection cursor = this.openCursor();
		if (cursor == null) {
			return null;
		} else {
			return cursor.quoteIdentifier(id);
		}

	}

	/**
	 * Returns the connection used to resolve values.
	 *
	 * @return connection, may be {@code null}
	 */
	public abstract DatabaseConnection openCursor();

	/**
	 * Returns meta information.
	 *
	 * @return meta data for that table
	 */
	public abstract Transformer getMetadata();

	/**
	 * Returns first row.
	 *
	 * @return first row
	 */
	public abstract ResultRow getFirstRow();

	/**
	 * Returns last row.
	 *
	 * @return last row
	 */
	public abstract ResultRow getLastRow();

	/**
	 * Gets options for that result.
	 *
	 * @return options for that result
	 */
	public abstract QueryOptions getOptions();

	/**
	 * Gets owning query.
	 *
	 * @return parent part
	 */
	public ColumnTypeInfo getOwner() {
		return this.owner;
	}

	/**
	 * Sets owning query.
	 *
	 * @param parent query owner
	 */
	public void setOwner(final ColumnTypeInfo parent) {
		this.owner = parent;
	}

	/** Returns the comparer of values (same as {@link #getMetadata()}). */
	public Transformer getTransformer() {
		return getMetadata();
	}

	/** Returns the settings of the connection the row is read on (its DriverProperties). */
	public abstract Object getContext();

	/** Returns the services of the connection the row is read on (its log). */
	public abstract ConnectionService getConnection();
}
