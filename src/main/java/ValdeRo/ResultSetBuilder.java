package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A result built in memory from columns and rows (each row a Vector of values), with the
 * number of rows that the statement changed as its update count; initialize() makes it ready.
 */
public class ResultSetBuilder implements Connection2 {

	private final ConnectionProperties properties;
	private final ColumnSpec[] columns;
	private final Vector<?> rows;
	private int affectedRows = -1;
	private Connection2 result;

	/**
	 * Creates the builder.
	 *
	 * @param properties the settings of the connection
	 * @param columns the columns
	 * @param rows the rows, each a Vector (or List) of values
	 */
	public ResultSetBuilder(ConnectionProperties properties, ColumnSpec[] columns, Vector<?> rows) {
		this.properties = properties;
		this.columns = columns == null ? new ColumnSpec[0] : columns;
		this.rows = rows == null ? new Vector<Object>() : rows;
	}

	/** Returns the settings of the connection. */
	public ConnectionProperties getProperties() {
		return properties;
	}

	/** Sets the number of rows that the statement changed. */
	public void setAffectedRows(int affectedRows) {
		this.affectedRows = affectedRows;
	}

	/** Makes the result ready to read, over the columns and the rows given. */
	public void initialize() {
		ColumnInfo[] infos = new ColumnInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			infos[i] = columns[i] instanceof ColumnInfo ? (ColumnInfo) columns[i] : new ColumnInfo(columns[i]);
		}
		List<Object> copy = new ArrayList<Object>();
		for (Object row : rows) {
			copy.add(row);
		}
		result = new ViewExecutor.RowsResult(infos, copy, 0);
	}

	private Connection2 result() {
		if (result == null) {
			initialize();
		}
		return result;
	}

	@Override
	public boolean next() throws Exception {
		return result().next();
	}

	@Override
	public void close() throws Exception {
		result().close();
	}

	@Override
	public Object getValueAt(int column, int sqlType) throws Exception {
		return result().getValueAt(column, sqlType);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	/** Returns the number of rows that the statement changed. */
	@Override
	public int getRowCount() {
		return affectedRows;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return result().getColumns();
	}
}
