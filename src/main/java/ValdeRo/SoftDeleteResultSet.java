package ValdeRo;

import java.sql.Types;

/**
 * The result of a cache in soft-delete mode (DeleteMode=SoftDelete): the rows of the source
 * with one more column, _deleted, false for each of them (the rows that the source no longer
 * has are then marked deleted in the cache rather than removed).
 */
public class SoftDeleteResultSet extends ResultDecorator {

	/** The name of the column that marks a row deleted. */
	public static final String DELETED_COLUMN = "_deleted";

	private ColumnInfo[] columns;

	/**
	 * Wraps a result.
	 *
	 * @param result the rows of the source
	 */
	public SoftDeleteResultSet(Connection2 result) {
		super(result);
	}

	@Override
	public int getColumnCount() {
		return inner.getColumnCount() + 1;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		if (columns == null) {
			ColumnInfo[] source = inner.getColumns();
			ColumnInfo[] result = new ColumnInfo[source.length + 1];
			System.arraycopy(source, 0, result, 0, source.length);
			result[source.length] = new ColumnInfo(source.length, "", "", "", DELETED_COLUMN, Types.BOOLEAN, 1, 0,
					0, 5, false, false, false, false, true, false, true, null, null, (java.util.List<String>) null);
			columns = result;
		}
		return columns;
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception {
		if (column == inner.getColumnCount()) {
			return sqlType == Types.VARCHAR ? "false" : Boolean.FALSE;
		}
		return inner.getValueAt(column, sqlType);
	}
}
