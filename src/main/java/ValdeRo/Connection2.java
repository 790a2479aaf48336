package ValdeRo;

import java.util.Arrays;
import java.util.List;

/**
 * The engine's result reader: the columns and the rows that an execution returns, read one row
 * at a time, and the number of rows that it changed. Despite its name it is not a connection.
 *
 * <p>Columns are numbered from 0. A reader starts before its first row: next() moves to the
 * next row and tells whether there is one; the getters then read the current row.
 *
 * <p>The files name several of its methods in more than one way (getColumns and getMetaData,
 * getValue and getObject, close and release, ...). Each other name has a default that calls the
 * first one, so an implementation overrides one name of each pair; where both of a pair have
 * defaults that call each other (getColumns and getMetaData) it must override one of them.
 */
public interface Connection2
{
	/**
	 * Moves to the next row.
	 *
	 * @return true when there is a row to read, false after the last one
	 */
	boolean next() throws Exception;

	/**
	 * Closes the reader and frees what it holds on the server; the rows not read yet are dropped.
	 */
	void close() throws Exception;

	/**
	 * Reads a column of the current row, converted to a java.sql.Types code as JDBC's getters
	 * return it (Types.VARCHAR a String, Types.INTEGER an Integer, Types.TIMESTAMP a Timestamp...).
	 *
	 * @param column the column, from 0
	 * @param sqlType the java.sql.Types code to convert to
	 * @return the value, or null for SQL NULL
	 */
	Object getValueAt(int column, int sqlType) throws Exception;

	/**
	 * Returns the number of columns.
	 */
	int getColumnCount();

	/**
	 * Returns the number of rows that the execution inserted, changed or deleted (the update
	 * count), or -1 when it returned rows instead.
	 */
	int getRowCount() throws Exception;

	/**
	 * Returns the columns of the result. Calls getMetaData() by default.
	 */
	default ColumnInfo[] getColumns() throws Exception
	{
		return getMetaData();
	}

	/**
	 * Returns the columns of the result. Calls getColumns() by default.
	 */
	default ColumnInfo[] getMetaData() throws Exception
	{
		return getColumns();
	}

	/**
	 * Returns the columns of the result (same as getColumns()).
	 */
	default ColumnInfo[] getMetadata() throws Exception
	{
		return getColumns();
	}

	/**
	 * Returns the columns of the result (same as getColumns()).
	 */
	default ColumnInfo[] getColumnInfo() throws Exception
	{
		return getColumns();
	}

	/**
	 * Returns the columns of the result as a list of the field type that the caller reads them
	 * as (the column objects themselves).
	 */
	@SuppressWarnings("unchecked")
	default <T> List<T> readFields() throws Exception
	{
		ColumnInfo[] columns = getColumns();
		return (List<T>) Arrays.asList(columns == null ? new ColumnInfo[0] : (Object[]) columns);
	}

	/**
	 * Reads a column of the current row as the Java type of its SQL type (the JDBC getObject
	 * value).
	 *
	 * @param column the column, from 0
	 * @return the value, or null for SQL NULL
	 */
	default Object getValue(int column) throws Exception
	{
		ColumnInfo[] columns = getColumns();
		if (columns == null || column < 0 || column >= columns.length)
		{
			throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range: the result has "
					+ (columns == null ? 0 : columns.length) + " columns.");
		}
		return getValueAt(column, columns[column].getType());
	}

	/**
	 * Reads a column of the current row as the Java type of its SQL type (same as getValue(int)).
	 */
	default Object getObject(int column) throws Exception
	{
		return getValue(column);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as getValueAt).
	 */
	default Object getValue(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as getValueAt).
	 */
	default Object getObject(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as getValueAt).
	 */
	default Object getValueAs(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/**
	 * Reads a column of the current row converted to a java.sql.Types code (same as getValueAt).
	 */
	default Object fetchValue(int column, int sqlType) throws Exception
	{
		return getValueAt(column, sqlType);
	}

	/**
	 * Tells whether a column of the current row is SQL NULL.
	 */
	default boolean isNull(int column) throws Exception
	{
		return getValue(column) == null;
	}

	/**
	 * Tells the reader how many rows to fetch from its source at a time (-1: all at once). A reader
	 * that takes its rows as its source hands them on reads them so; readers that page override it.
	 */
	default void setFetchSize(int rows) throws Exception
	{
	}

	/**
	 * Tells the reader how to read its rows from its source (see FetchOptions): a fetch size of 0
	 * leaves the reader to the blocks its source sends.
	 */
	default void setFetchOptions(FetchOptions options) throws Exception
	{
		if (options.getFetchSize() > 0)
			setFetchSize(options.getFetchSize());
	}

	/**
	 * Returns the update count (same as getRowCount()).
	 */
	default int getUpdateCount() throws Exception
	{
		return getRowCount();
	}

	/**
	 * Returns the update count (same as getRowCount()).
	 */
	default int getCount() throws Exception
	{
		return getRowCount();
	}

	/**
	 * Moves to the next row (same as next()).
	 */
	default boolean hasNext() throws Exception
	{
		return next();
	}

	/**
	 * Moves to the first or next row and tells whether there is one (same as next()); used after
	 * an execution to learn whether it returned a row before reading it.
	 */
	default boolean hasRows() throws Exception
	{
		return next();
	}

	/**
	 * Moves to the first row of a test query and tells whether the query returned one (same as
	 * next()).
	 */
	default boolean isSuccess() throws Exception
	{
		return next();
	}

	/**
	 * Tells whether another result follows this one (a batch of statements). False by default:
	 * the reader holds one result.
	 */
	default boolean hasMoreResults() throws Exception
	{
		return false;
	}

	/**
	 * Moves to the previous row. A reader that reads forward only, as by default, cannot.
	 *
	 * @return true when there is a row there
	 * @throws SqlException for a forward-only reader
	 */
	default boolean previous() throws Exception
	{
		throw new SqlException("ResultSet", "The result set is forward only: it cannot move back.");
	}

	/**
	 * Moves to a row by its number. A reader that reads forward only, as by default, cannot.
	 *
	 * @param row the row number
	 * @return true when there is a row there
	 * @throws SqlException for a forward-only reader
	 */
	default boolean absolute(int row) throws Exception
	{
		throw new SqlException("ResultSet", "The result set is forward only: it cannot move to row " + row + ".");
	}

	/**
	 * Moves to a row by its index: 0 is the first row, -1 before the first. Calls
	 * absolute(index + 1) by default, so a forward-only reader cannot.
	 *
	 * @param index the index of the row, from 0, or -1
	 * @return true when there is a row there
	 */
	default boolean moveTo(int index) throws Exception
	{
		return absolute(index + 1);
	}

	/**
	 * Returns the most rows that the reader gives, 0 for no limit (the default).
	 */
	default int getMaxRows()
	{
		return 0;
	}

	/**
	 * Returns the output columns (the OUT parameters of a call) that the execution returned
	 * besides its rows; none by default.
	 */
	default ColumnSpec[] getWarnings() throws Exception
	{
		return new ColumnSpec[0];
	}

	/**
	 * Closes the reader (same as close()).
	 */
	default void release() throws Exception
	{
		close();
	}

	/**
	 * Sets the listener of the notices and warnings that the reader receives while it reads. A
	 * reader that receives none, as by default, keeps no listener.
	 */
	default void setCallback(Callback callback)
	{
	}

	/**
	 * Sets the listener of the warnings (same as setCallback).
	 */
	default void setWarnings(Callback callback)
	{
		setCallback(callback);
	}

	/**
	 * Sets the connection that returned this reader, which then gets its notices and warnings
	 * (same as setCallback).
	 */
	default void setOwner(Callback owner)
	{
		setCallback(owner);
	}

	/**
	 * Returns columns as ColumnInfo: the array itself when it holds ColumnInfo already, else a
	 * copy of each column that is not one yet; an empty array for null.
	 */
	static ColumnInfo[] columnsOf(ColumnSpec[] specs)
	{
		if (specs == null)
		{
			return new ColumnInfo[0];
		}
		if (specs instanceof ColumnInfo[])
		{
			return (ColumnInfo[]) specs;
		}
		ColumnInfo[] columns = new ColumnInfo[specs.length];
		for (int i = 0; i < specs.length; i++)
		{
			ColumnSpec s = specs[i];
			columns[i] = s instanceof ColumnInfo ? (ColumnInfo) s
					: new ColumnInfo(s.id, s.catalog, s.schema, s.table, s.getLabel(), s.name, s.getOwner(), s.type,
							s.size, s.digits, s.nullable, s.displaySize, s.flags, s.defaultValue, s.comment, s.properties);
		}
		return columns;
	}
}
