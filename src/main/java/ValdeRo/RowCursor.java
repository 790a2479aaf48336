package ValdeRo;

/**
 * A result reader that fetches its rows from the server as they come, and may hold several
 * results one after the other (the statements of a batch). The protocol results name the
 * reader's methods in their own way (nextRow, closeResult, convertValue, getUpdateCount...);
 * the defaults here join those names to the ones of Connection2, so a class implements either.
 */
public interface RowCursor extends Connection2
{
	/**
	 * Tells whether rows may still come for the current result. True by default: next() tells.
	 */
	default boolean hasMoreRows()
	{
		return true;
	}

	/**
	 * Tells whether the current result has rows to read (same as hasMoreRows()); it does not move.
	 */
	@Override
	default boolean hasRows()
	{
		return hasMoreRows();
	}

	/**
	 * Moves to the next result of the execution (same as resumeFetch()).
	 *
	 * @return true when there is another result
	 */
	default boolean next2() throws Exception
	{
		return resumeFetch();
	}

	/**
	 * Goes on with the next result of the execution, fetching its rows. False by default: the
	 * reader holds one result.
	 *
	 * @return true when there is another result
	 */
	default boolean resumeFetch() throws Exception
	{
		return false;
	}

	/**
	 * Tells whether the execution is over: no rows nor results follow. False by default.
	 */
	default boolean isDone() throws Exception
	{
		return false;
	}

	/**
	 * Tells whether the reader can move back and to any row. False by default.
	 */
	default boolean isScrollable() throws Exception
	{
		return false;
	}

	/**
	 * Gets ready to fetch rows and tells whether some are there.
	 *
	 * @param rowsExpected the number of rows to fetch, -1 to start the fetch
	 */
	default boolean prepareRowFetch(int rowsExpected) throws Exception
	{
		return hasMoreRows();
	}

	/**
	 * Moves to the next row (same as next()).
	 */
	default boolean nextRow() throws Exception
	{
		return next();
	}

	/**
	 * Moves to the next row (same as nextRow()).
	 */
	@Override
	default boolean next() throws Exception
	{
		return nextRow();
	}

	/**
	 * Closes the reader (same as close()).
	 */
	default void closeResult() throws Exception
	{
		close();
	}

	/**
	 * Closes the reader (same as closeResult()).
	 */
	@Override
	default void close() throws Exception
	{
		closeResult();
	}

	/**
	 * Returns the columns of the result (same as getColumns()).
	 */
	default ColumnSpec[] getColumnDescriptors() throws Exception
	{
		return getColumns();
	}

	/**
	 * Returns the columns of the result, from getColumnDescriptors(): each column that is not a
	 * ColumnInfo yet is copied into one.
	 */
	@Override
	default ColumnInfo[] getColumns() throws Exception
	{
		return Connection2.columnsOf(getColumnDescriptors());
	}

	/**
	 * Reads a column of the current row as the Java type of its SQL type (same as getValue(int)).
	 */
	default Object getObjectAt(int column) throws Exception
	{
		ColumnSpec[] columns = getColumnDescriptors();
		if (columns == null || column < 0 || column >= columns.length)
		{
			throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range.");
		}
		return getValueAt(column, columns[column].getType());
	}

	/**
	 * Reads a column of the current row as the Java type of its SQL type (same as getObjectAt).
	 */
	@Override
	default Object getValue(int column) throws Exception
	{
		return getObjectAt(column);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as getValueAt).
	 */
	default Object convertValue(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as convertValue).
	 */
	@Override
	default Object getValueAt(int column, int sqlType) throws Exception
	{
		return convertValue(column, sqlType);
	}

	/**
	 * Returns the update count (same as getUpdateCount(), which a protocol result implements).
	 */
	@Override
	default int getRowCount() throws Exception
	{
		return getUpdateCount();
	}

	/**
	 * Sets the listener of the server's notices. The notices are dropped by default.
	 */
	default void setNoticeListener(Callback callback)
	{
	}

	/**
	 * Sets the listener of the notices (same as setNoticeListener).
	 */
	@Override
	default void setCallback(Callback callback)
	{
		setNoticeListener(callback);
	}
}
