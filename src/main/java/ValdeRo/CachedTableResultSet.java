package ValdeRo;

/**
 * A result whose columns take the types of the columns of the same names in the cached table,
 * so that the rows fit the table they go into; the key columns of the cache are kept with it.
 */
public class CachedTableResultSet extends ResultDecorator {

	private final CachedTable table;
	private final String[] keyColumns;
	private final Logger2 logger;
	private ColumnInfo[] columns;

	/**
	 * Wraps a result.
	 *
	 * @param result the result
	 * @param table the cached table
	 * @param keyColumns the key columns of the cache, or null
	 * @param logger the log, or null
	 */
	public CachedTableResultSet(Connection2 result, CachedTable table, String[] keyColumns, Logger2 logger) {
		super(result);
		this.table = table;
		this.keyColumns = keyColumns;
		this.logger = logger;
	}

	/** Returns the key columns of the cache, or null. */
	public String[] getKeyColumns() {
		return keyColumns;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		if (columns == null) {
			ColumnInfo[] source = inner.getColumns();
			ColumnInfo[] result = new ColumnInfo[source.length];
			ColumnSpec[] cached = table.getColumns();
			for (int i = 0; i < source.length; i++) {
				int index = table.findColumn(source[i].getName(), null);
				if (index < 0 || cached[index].getType() == source[i].getType()) {
					result[i] = source[i];
				} else {
					if (logger != null) {
						logger.log(3, LogCategory.CACHE, "The column [{0}] takes the type {1} of the cached table.",
								source[i].getName(), cached[index].getType());
					}
					result[i] = copy(source[i], source[i].getOwner(), cached[index].getType());
				}
			}
			columns = result;
		}
		return columns;
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception {
		return inner.getValueAt(column, sqlType);
	}
}
