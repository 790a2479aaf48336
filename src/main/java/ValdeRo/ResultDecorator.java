package ValdeRo;

/**
 * The base of the readers that the CACHE statement puts around the live result, each changing
 * one thing on the way to the cache (names, rows, types): every call goes to the reader inside
 * unless the subclass overrides it.
 */
public abstract class ResultDecorator implements Connection2 {

	/** The reader inside. */
	protected final Connection2 inner;

	/**
	 * Wraps a reader.
	 *
	 * @param inner the reader inside
	 */
	protected ResultDecorator(Connection2 inner) {
		if (inner == null) {
			throw new SqlException("HY009", "The result to read is missing.");
		}
		this.inner = inner;
	}

	/** Returns the reader inside. */
	public Connection2 getInner() {
		return inner;
	}

	@Override
	public boolean next() throws Exception {
		return inner.next();
	}

	@Override
	public void close() throws Exception {
		inner.close();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception {
		return inner.getValueAt(column, sqlType);
	}

	@Override
	public int getColumnCount() {
		return inner.getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception {
		return inner.getRowCount();
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return inner.getColumns();
	}

	/** Returns the index of a column by its name or alias, in any case, or -1. */
	protected static int indexOf(ColumnInfo[] columns, String name) {
		if (columns == null || name == null) {
			return -1;
		}
		for (int i = 0; i < columns.length; i++) {
			if (StringUtils.equalsIgnoreCase(name, columns[i].getName())
					|| StringUtils.equalsIgnoreCase(name, columns[i].getOwner())) {
				return i;
			}
		}
		return -1;
	}

	/** Returns a copy of a column with another alias and type. */
	protected static ColumnInfo copy(ColumnSpec c, String alias, int type) {
		return new ColumnInfo(c.getId(), c.catalog, c.schema, c.table, c.getLabel(), c.name, alias, type,
				c.size, c.digits, c.nullable, c.displaySize, c.flags, c.defaultValue, c.comment, c.properties);
	}
}
