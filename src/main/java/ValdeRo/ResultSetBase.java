package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * The base of the results whose rows are read by index from a source held by the subclass (a
 * buffer in memory): the subclass tells the number of rows and fetches a row, this class moves
 * through them and reads the values of the current row.
 */
public abstract class ResultSetBase implements Connection2 {

	/** The settings of the connection, or null. */
	protected final DriverProperties properties;

	/** The statement that the rows answer, or null. */
	protected final ColumnDefault defaults;

	/** The reading context passed to the source with each fetch. */
	protected Object rowContext;

	/** Whether the source is shared with another result (and so not released by this one). */
	protected boolean sharedSource;

	/** The columns of the rows. */
	protected ColumnInfo[] columns = new ColumnInfo[0];

	private int position = -1;
	private Object[] current;

	/**
	 * Creates a result.
	 *
	 * @param properties the settings of the connection, or null
	 * @param defaults the statement that the rows answer, or null
	 */
	protected ResultSetBase(DriverProperties properties, ColumnDefault defaults) {
		this.properties = properties;
		this.defaults = defaults;
	}

	/**
	 * Takes the column types of the cached table of the statement, where the tables hold it
	 * (by the normalized qualified name of the table).
	 */
	public void applyOptions(Hashtable<String, CachedTable> tables) throws Exception {
		TableName table = defaults == null ? null : defaults.getTable();
		if (tables == null || table == null) {
			return;
		}
		CachedTable cached = tables.get(StringUtils.normalizeName(table.getQualifiedName()));
		if (cached == null) {
			return;
		}
		ColumnSpec[] specs = cached.getColumns();
		for (int i = 0; i < columns.length; i++) {
			int index = cached.findColumn(columns[i].getName(), null);
			if (index >= 0 && index < specs.length) {
				columns[i] = ResultDecorator.copy(columns[i], columns[i].getOwner(), specs[index].getType());
			}
		}
	}

	/** Returns the number of rows of the source. */
	@Override
	public abstract int getRowCount();

	/** Fetches a row of the source (an Object[] or a List of values). */
	protected abstract Object fetchRow(int row) throws Exception;

	/** Puts another source under the result and moves before its first row. */
	abstract void replaceSource(Object newSource) throws Exception;

	/** Moves to a row: -1 is before the first one. */
	protected void setPosition(int position) {
		this.position = position;
		this.current = null;
	}

	/** Sets the columns of the rows. */
	protected void setColumns(ColumnInfo[] columns) {
		this.columns = columns == null ? new ColumnInfo[0] : columns;
	}

	@Override
	public boolean next() throws Exception {
		if (position + 1 >= getRowCount()) {
			position = getRowCount();
			current = null;
			return false;
		}
		Object row = fetchRow(++position);
		current = row instanceof List ? ((List<?>) row).toArray() : (Object[]) row;
		return true;
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception {
		if (current == null) {
			throw new SqlException("24000", "The result is not on a row.");
		}
		if (column < 0 || column >= current.length) {
			throw new SqlException("07009", "Invalid column index: " + column);
		}
		return current[column];
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public ColumnInfo[] getColumns() {
		return columns;
	}

	@Override
	public void close() throws Exception {
		replaceSource(null);
	}
}
