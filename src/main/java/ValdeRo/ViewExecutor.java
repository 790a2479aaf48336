package ValdeRo;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the results that the engine makes itself instead of reading them from the server:
 * the update count of a statement, a table of rows held in memory, or the rows that a script
 * or an operation returned (ResultRow). The result is a Connection2 that converts its values
 * to the JDBC types that its readers ask for.
 *
 * <p>Use: {@code new ViewExecutor(settings, null).withCount(n).build()} or
 * {@code .withData(columns, rows).build()}.
 */
public class ViewExecutor
{
	private final Connection2 source;
	private ColumnInfo[] columns;
	private List<Object> rows;
	private int count = -1;

	/**
	 * Creates a builder.
	 *
	 * @param settings the settings of the connection that the result belongs to (a ConfigSource,
	 *                 the connection properties or the context of a statement); the results held
	 *                 in memory need none of them, so it may be null
	 * @param source the reader that the result reads its rows from when none are given, or null
	 */
	public ViewExecutor(Object settings, Object source)
	{
		this.source = source instanceof Connection2 ? (Connection2) source : null;
	}

	/**
	 * Sets the update count of the result: the number of rows that a statement changed.
	 */
	public ViewExecutor setUpdateCount(int count)
	{
		this.count = count;
		return this;
	}

	/**
	 * Sets the update count (same as setUpdateCount).
	 */
	public ViewExecutor setCount(int count)
	{
		return setUpdateCount(count);
	}

	/**
	 * Sets the update count (same as setUpdateCount).
	 */
	public ViewExecutor withCount(int count)
	{
		return setUpdateCount(count);
	}

	/**
	 * Sets the update count (same as setUpdateCount).
	 */
	public ViewExecutor setRowCount(int count)
	{
		return setUpdateCount(count);
	}

	/**
	 * Sets the update count (same as setUpdateCount).
	 */
	public ViewExecutor execute(int count)
	{
		return setUpdateCount(count);
	}

	/**
	 * Sets the columns and the rows of the result.
	 *
	 * @param columns the columns
	 * @param rows the rows: each one a List (such as a Vector) or an array of values by column,
	 *             or a ResultRow whose values are read by column name; a null row holds NULLs
	 */
	public ViewExecutor withData(ColumnSpec[] columns, List<?> rows)
	{
		this.columns = Connection2.columnsOf(columns);
		this.rows = new ArrayList<Object>(rows == null ? new ArrayList<Object>() : rows);
		return this;
	}

	/**
	 * Sets the columns and the rows of the result (same as withData).
	 */
	public ViewExecutor setRows(ColumnSpec[] columns, List<?> rows)
	{
		return withData(columns, rows);
	}

	/**
	 * Sets the columns and the rows of the result (same as withData).
	 */
	public ViewExecutor withColumns(ColumnSpec[] columns, List<?> rows)
	{
		return withData(columns, rows);
	}

	/**
	 * Sets the columns and the rows of the result (same as withData).
	 */
	public ViewExecutor execute(ColumnSpec[] columns, List<?> rows)
	{
		return withData(columns, rows);
	}

	/**
	 * Builds the result: the rows given, or else the rows of the source reader, or else no rows
	 * and the update count.
	 */
	public Connection2 build()
	{
		if (columns == null && source != null)
		{
			return source;
		}
		return new RowsResult(columns, rows, count);
	}

	/**
	 * Makes the builder of the result of a query over a virtual table: its rows are the rows of
	 * the source reader mapped by the predicate, the JSON/XML functions evaluated by the engine.
	 *
	 * @param engine the evaluator of the functions
	 * @param predicate the mapping of the source's rows to the rows of the query
	 * @param select the query as written (a DISTINCT query gives each row once)
	 * @param closeSource whether closing the result closes the source reader
	 * @return the builder; its build() (execute()) makes the result
	 */
	public ViewExecutor prepare(final DescribeEngine engine, final ViewPredicate predicate, final SelectNode select,
			final boolean closeSource)
	{
		final Connection2 rows = source;
		return new ViewExecutor(null, rows)
		{
			@Override
			public Connection2 build()
			{
				return new ViewResult(rows, engine, predicate, select, closeSource);
			}
		};
	}

	/**
	 * Shapes the source reader as a query asked for it: its select list's columns in their order,
	 * under their aliases (see {@link ResultVisitor}).
	 *
	 * @param visitor the visitor that shapes it; its result() gives the shaped reader
	 * @param expression the query as written
	 * @param caseSensitive whether the names are matched in their case
	 * @param aliasRelations the aliases of the query mapped to those of the result, or null
	 */
	public ResultVisitor run(ResultVisitor visitor, ColumnDefault expression, boolean caseSensitive,
			java.util.Hashtable<String, String> aliasRelations) throws Exception
	{
		return visitor.visit(source, expression, caseSensitive, aliasRelations);
	}

	/**
	 * Builds the result (same as build()).
	 */
	public Connection2 execute()
	{
		return build();
	}

	/**
	 * Builds the result (same as build()).
	 */
	public Connection2 getResult()
	{
		return build();
	}

	/**
	 * Builds a result over the rows that a script or an operation returned.
	 *
	 * @param table the columns of the rows; a value is read from a row by its column name
	 * @param rows the rows (ResultRow)
	 * @param name the table or procedure the rows come from: the table of the columns that name
	 *             none; may be null
	 */
	public Connection2 buildCursor(CachedTable table, List<?> rows, TableName name)
	{
		ColumnSpec[] specs = table == null ? new ColumnSpec[0] : table.getColumns();
		ColumnInfo[] result = new ColumnInfo[specs.length];
		String tableName = name == null ? null : name.getName();
		for (int i = 0; i < specs.length; i++)
		{
			ColumnSpec s = specs[i];
			boolean noTable = s.getTable() == null || s.getTable().length() == 0;
			result[i] = noTable && tableName != null
					? new ColumnInfo(s.id, s.catalog, s.schema, tableName, s.getLabel(), s.name, s.getOwner(), s.type,
							s.size, s.digits, s.nullable, s.displaySize, s.flags, s.defaultValue, s.comment, s.properties)
					: Connection2.columnsOf(new ColumnSpec[] { s })[0];
		}
		this.columns = result;
		this.rows = new ArrayList<Object>(rows == null ? new ArrayList<Object>() : rows);
		return build();
	}

	/**
	 * Builds a result over the rows that a stored procedure call returned (same as buildCursor;
	 * the rows are the answer to the query as the procedure gave it).
	 *
	 * @param query the call that returned the rows
	 */
	public Connection2 buildQueryCursor(QueryText query, CachedTable table, List<?> rows, TableName name)
	{
		return buildCursor(table, rows, name);
	}

	/**
	 * A result held in memory: its columns, its rows and its update count.
	 */
	static class RowsResult implements Connection2
	{
		private final ColumnInfo[] columns;
		private final List<Object> rows;
		private final int updateCount;
		private int position = -1;
		private boolean closed;

		RowsResult(ColumnInfo[] columns, List<Object> rows, int updateCount)
		{
			this.columns = columns == null ? new ColumnInfo[0] : columns;
			this.rows = rows == null ? new ArrayList<Object>() : rows;
			this.updateCount = columns == null ? updateCount : -1;
		}

		private void checkOpen() throws SqlException
		{
			if (closed)
			{
				throw new SqlException("ResultSet", "The result set is closed.");
			}
		}

		@Override
		public boolean next() throws Exception
		{
			checkOpen();
			if (position < rows.size())
			{
				position++;
			}
			return position < rows.size();
		}

		@Override
		public boolean previous() throws Exception
		{
			checkOpen();
			if (position >= 0)
			{
				position--;
			}
			return position >= 0 && position < rows.size();
		}

		/**
		 * Moves to a row: 1 is the first, -1 the last, 0 before the first.
		 */
		@Override
		public boolean absolute(int row) throws Exception
		{
			checkOpen();
			int target = row > 0 ? row - 1 : row < 0 ? rows.size() + row : -1;
			if (target < -1)
			{
				target = -1;
			}
			position = Math.min(target, rows.size());
			return position >= 0 && position < rows.size();
		}

		@Override
		public void close()
		{
			closed = true;
		}

		@Override
		public ColumnInfo[] getColumns()
		{
			return columns;
		}

		@Override
		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public int getRowCount()
		{
			return updateCount;
		}

		@Override
		public Object getValueAt(int column, int sqlType) throws Exception
		{
			checkOpen();
			if (position < 0 || position >= rows.size())
			{
				throw new SqlException("ResultSet", "There is no current row: call next() first.");
			}
			if (column < 0 || column >= columns.length)
			{
				throw new SqlException("ResultSet", "The column index " + (column + 1) + " is out of range: the result has "
						+ columns.length + " columns.");
			}
			return convert(read(rows.get(position), column), sqlType);
		}

		private Object read(Object row, int column)
		{
			if (row == null)
			{
				return null;
			}
			if (row instanceof ResultRow)
			{
				return ((ResultRow) row).getValue(columns[column].getName());
			}
			if (row instanceof List)
			{
				List<?> values = (List<?>) row;
				return column < values.size() ? values.get(column) : null;
			}
			if (row instanceof Object[])
			{
				Object[] values = (Object[]) row;
				return column < values.length ? values[column] : null;
			}
			return column == 0 ? row : null;
		}
	}

	/**
	 * Converts a value to the Java class that JDBC returns for a java.sql.Types code: text for the
	 * character types, Boolean, Integer (TINYINT, SMALLINT, INTEGER), Long, Float (REAL), Double,
	 * BigDecimal, java.sql.Date, Time and Timestamp, byte[] for the binary types; other codes
	 * leave the value as it is.
	 *
	 * @param value the value, from the source or as text
	 * @param sqlType the java.sql.Types code
	 * @return the converted value, or null for null
	 * @throws SqlException when the value cannot be converted
	 */
	static Object convert(Object value, int sqlType) throws SqlException
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			switch (sqlType)
			{
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.NCHAR:
				case Types.NVARCHAR:
				case Types.LONGNVARCHAR:
				case Types.CLOB:
				case Types.NCLOB:
					return toText(value);
				case Types.BIT:
				case Types.BOOLEAN:
					return toBoolean(value);
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					return value instanceof Integer ? value : Integer.valueOf(toNumber(value).intValueExact());
				case Types.BIGINT:
					return value instanceof Long ? value : Long.valueOf(toNumber(value).longValueExact());
				case Types.REAL:
					return value instanceof Float ? value : Float.valueOf(toNumber(value).floatValue());
				case Types.FLOAT:
				case Types.DOUBLE:
					return value instanceof Double ? value : Double.valueOf(toNumber(value).doubleValue());
				case Types.NUMERIC:
				case Types.DECIMAL:
					return toNumber(value);
				case Types.DATE:
					return toDate(value);
				case Types.TIME:
				case Types.TIME_WITH_TIMEZONE:
					return toTime(value);
				case Types.TIMESTAMP:
				case Types.TIMESTAMP_WITH_TIMEZONE:
					return toTimestamp(value);
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					return toBytes(value);
				default:
					return value;
			}
		}
		catch (SqlException e)
		{
			throw e;
		}
		catch (RuntimeException e)
		{
			throw new SqlException("ResultSet", "The value '" + toText(value) + "' cannot be converted to the SQL type "
					+ sqlType + ": " + e.getMessage(), e);
		}
	}

	private static String toText(Object value)
	{
		if (value instanceof String)
		{
			return (String) value;
		}
		if (value instanceof byte[])
		{
			byte[] bytes = (byte[]) value;
			StringBuilder sb = new StringBuilder(2 + bytes.length * 2).append("\\x");
			for (byte b : bytes)
			{
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		}
		if (value instanceof BigDecimal)
		{
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof TimestampValue)
		{
			return ((TimestampValue) value).toTimestamp().toString();
		}
		if (value instanceof java.sql.Date || value instanceof Time || value instanceof Timestamp)
		{
			return value.toString();
		}
		if (value instanceof java.util.Date)
		{
			return new Timestamp(((java.util.Date) value).getTime()).toString();
		}
		if (value instanceof Calendar)
		{
			return new Timestamp(((Calendar) value).getTimeInMillis()).toString();
		}
		return value.toString();
	}

	private static Boolean toBoolean(Object value) throws SqlException
	{
		if (value instanceof Boolean)
		{
			return (Boolean) value;
		}
		if (value instanceof Number)
		{
			return toNumber(value).signum() != 0;
		}
		String s = toText(value).trim().toLowerCase();
		if (s.equals("true") || s.equals("t") || s.equals("1") || s.equals("yes") || s.equals("y") || s.equals("on"))
		{
			return Boolean.TRUE;
		}
		if (s.equals("false") || s.equals("f") || s.equals("0") || s.equals("no") || s.equals("n") || s.equals("off")
				|| s.isEmpty())
		{
			return Boolean.FALSE;
		}
		try
		{
			// a number: zero is false, any other number true
			return new BigDecimal(s).signum() != 0;
		}
		catch (NumberFormatException e)
		{
			throw new SqlException("ResultSet", "The value '" + toText(value) + "' is not a boolean.");
		}
	}

	private static BigDecimal toNumber(Object value) throws SqlException
	{
		if (value instanceof BigDecimal)
		{
			return (BigDecimal) value;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
		{
			return BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof Number)
		{
			return new BigDecimal(value.toString());
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String s = toText(value).trim();
		try
		{
			return new BigDecimal(s);
		}
		catch (NumberFormatException e)
		{
			throw new SqlException("ResultSet", "The value '" + s + "' is not a number.");
		}
	}

	private static long toMillis(Object value)
	{
		if (value instanceof TimestampValue)
		{
			return ((TimestampValue) value).toTimestamp().getTime();
		}
		if (value instanceof Calendar)
		{
			return ((Calendar) value).getTimeInMillis();
		}
		if (value instanceof Number)
		{
			return ((Number) value).longValue();
		}
		return ((java.util.Date) value).getTime();
	}

	private static boolean isTemporal(Object value)
	{
		return value instanceof java.util.Date || value instanceof Calendar || value instanceof TimestampValue
				|| value instanceof Number;
	}

	private static java.sql.Date toDate(Object value)
	{
		if (value instanceof java.sql.Date)
		{
			return (java.sql.Date) value;
		}
		if (isTemporal(value))
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(toMillis(value));
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return new java.sql.Date(c.getTimeInMillis());
		}
		String s = toText(value).trim();
		return java.sql.Date.valueOf(s.length() > 10 ? s.substring(0, 10) : s);
	}

	private static Time toTime(Object value)
	{
		if (value instanceof Time)
		{
			return (Time) value;
		}
		if (isTemporal(value))
		{
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(toMillis(value));
			c.set(1970, Calendar.JANUARY, 1);
			return new Time(c.getTimeInMillis());
		}
		String s = toText(value).trim();
		int space = s.indexOf(' ') > 0 ? s.indexOf(' ') : s.indexOf('T');
		if (space > 0 && s.indexOf('-') > 0 && s.indexOf('-') < space)
		{
			s = s.substring(space + 1);
		}
		int end = 0;
		while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == ':'))
		{
			end++;
		}
		return Time.valueOf(s.substring(0, end));
	}

	private static Timestamp toTimestamp(Object value)
	{
		if (value instanceof Timestamp)
		{
			return (Timestamp) value;
		}
		if (value instanceof TimestampValue)
		{
			return ((TimestampValue) value).toTimestamp();
		}
		if (isTemporal(value))
		{
			return new Timestamp(toMillis(value));
		}
		String s = toText(value).trim().replace('T', ' ');
		if (s.length() == 10)
		{
			s = s + " 00:00:00";
		}
		// a time zone offset after the time (+02, -05:30, Z) gives the instant
		String offset = null;
		for (int i = 11; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (ch == '+' || ch == '-' || ch == 'Z' || ch == ' ')
			{
				offset = s.substring(i).trim();
				s = s.substring(0, i);
				break;
			}
		}
		Timestamp local = Timestamp.valueOf(s);
		if (offset == null || offset.isEmpty() || !(offset.startsWith("+") || offset.startsWith("-") || offset.equals("Z")))
		{
			return local;
		}
		ZoneOffset zone = offset.equals("Z") ? ZoneOffset.UTC
				: ZoneOffset.of(offset.length() == 3 ? offset + ":00" : offset);
		Timestamp result = Timestamp.from(local.toLocalDateTime().toInstant(zone));
		result.setNanos(local.getNanos());
		return result;
	}

	private static byte[] toBytes(Object value)
	{
		if (value instanceof byte[])
		{
			return (byte[]) value;
		}
		String s = toText(value);
		if (s.startsWith("\\x") && s.length() % 2 == 0)
		{
			byte[] bytes = new byte[(s.length() - 2) / 2];
			for (int i = 0; i < bytes.length; i++)
			{
				bytes[i] = (byte) Integer.parseInt(s.substring(2 + i * 2, 4 + i * 2), 16);
			}
			return bytes;
		}
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
