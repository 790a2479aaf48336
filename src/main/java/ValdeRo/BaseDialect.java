package ValdeRo;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Locale;

/**
 * What the SQL of a database reached through a JDBC driver looks like: its driver class,
 * parameter marker, identifier quoting, the features it supports, how values are converted
 * for it and how queries and upserts are written. This class is the standard SQL one; the
 * dialects of particular databases (PostgresDialect, OracleDialect) override what differs.
 *
 * Several members come in pairs of names for one thing (getDriverClassName and
 * driverClassName, convertValue and convertJdbcValue, ...): the first delegates to the
 * second, so a dialect may override either and the callers use the first.
 */
public class BaseDialect
{
	private static final SqlTextVisitor DEFAULT_ESCAPER = new DefaultEscaper();

	private String driverName;

	/** The metadata of the database that the connection gives the dialect, or null. */
	protected ColumnMetadata metadata;

	/** Creates the standard SQL dialect. */
	public BaseDialect()
	{
		this("");
	}

	/** Creates the standard SQL dialect for a driver class. */
	public BaseDialect(String driverClassName)
	{
		this.driverName = driverClassName == null ? "" : driverClassName;
	}

	/**
	 * Returns the dialect of a JDBC driver class: PostgreSQL's, Oracle's, or the standard
	 * SQL one for any other driver.
	 */
	public static BaseDialect forDriver(String driverClassName)
	{
		BaseDialect postgres = new PostgresDialect();
		if (postgres.getDriverClassName().equals(driverClassName))
			return postgres;
		if (driverClassName != null && driverClassName.startsWith("oracle.jdbc."))
			return new OracleDialect(driverClassName);
		return new BaseDialect(driverClassName);
	}

	/**
	 * Returns the dialect that a driver name, driver class or JDBC URL names: one that
	 * mentions PostgreSQL or Oracle gets its dialect, any other is taken as a driver class.
	 */
	public static BaseDialect forPattern(String pattern)
	{
		String text = pattern == null ? "" : pattern.toLowerCase(Locale.ROOT);
		if (text.contains("postgres"))
			return new PostgresDialect();
		if (text.contains("oracle"))
			return new OracleDialect();
		return forDriver(pattern);
	}

	/** Returns the JDBC driver class of the database. */
	public String getDriverClassName()
	{
		return driverClassName();
	}

	/** Returns the JDBC driver class of the database. */
	public String driverClassName()
	{
		return driverName;
	}

	/** Returns the writer of SQL text for the database. */
	public SqlTextVisitor getEscaper()
	{
		return getDialect();
	}

	/** Returns the writer of SQL text for the database. */
	public SqlTextVisitor getDialect()
	{
		return DEFAULT_ESCAPER;
	}

	/** Returns the quoting of identifiers. */
	public Quoting getQuoting()
	{
		return Quoting.DEFAULT;
	}

	/** Returns the metadata of the database, or null when the connection gave none. */
	public ColumnMetadata getMetadata()
	{
		return metadata;
	}

	/** Sets the metadata of the database. */
	public void setMetadata(ColumnMetadata metadata)
	{
		this.metadata = metadata;
	}

	/** Returns the marker of a statement parameter. */
	public String getParameterMarker()
	{
		return parameterMarker();
	}

	/** Returns the marker of a statement parameter. */
	public String parameterMarker()
	{
		return "?";
	}

	/** Returns the format of a quoted identifier, %s standing for the identifier. */
	public String getFormat()
	{
		return identifierFormat();
	}

	/** Returns the format of a quoted identifier, %s standing for the identifier. */
	public String identifierFormat()
	{
		return "\"%s\"";
	}

	/** Quotes a column name. */
	public String quoteColumnName(String name)
	{
		return quoteIdentifier(name);
	}

	/** Quotes an identifier. */
	public String quoteIdentifier(String name)
	{
		return formatValue(name);
	}

	/** Quotes an identifier: a double quote in it is doubled, then the format is applied. */
	public String formatValue(String name)
	{
		if (name != null && name.indexOf('"') >= 0)
			name = name.replace("\"", "\"\"");
		return String.format(getFormat(), name);
	}

	/** Returns a new dialect like this one. */
	public BaseDialect copy()
	{
		return createDialect();
	}

	/** Returns a new dialect like this one. */
	public BaseDialect createDialect()
	{
		BaseDialect dialect;
		try
		{
			dialect = getClass().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			dialect = new BaseDialect();
		}
		dialect.driverName = driverName;
		dialect.metadata = metadata;
		return dialect;
	}

	/** Converts a value to what the driver takes for a column of the given java.sql.Types type. */
	public Object convertValue(Object value, int sqlType) throws SQLException
	{
		return convertJdbcValue(value, sqlType);
	}

	/**
	 * Converts a value to what the driver takes for a column of the given java.sql.Types type:
	 * a number for a boolean column becomes a Boolean, a java.util.Date the java.sql date, time
	 * or timestamp; other values are unchanged.
	 */
	public Object convertJdbcValue(Object value, int sqlType) throws SQLException
	{
		if (value == null)
			return null;
		switch (sqlType)
		{
		case Types.BOOLEAN:
		case Types.BIT:
			if (value instanceof Number)
				return ((Number) value).intValue() != 0;
			break;
		case Types.DATE:
			if (value instanceof java.util.Date && !(value instanceof java.sql.Date))
				return new java.sql.Date(((java.util.Date) value).getTime());
			break;
		case Types.TIME:
			if (value instanceof java.util.Date && !(value instanceof java.sql.Time))
				return new java.sql.Time(((java.util.Date) value).getTime());
			break;
		case Types.TIMESTAMP:
			if (value instanceof java.util.Date && !(value instanceof java.sql.Timestamp))
				return new java.sql.Timestamp(((java.util.Date) value).getTime());
			break;
		}
		return value;
	}

	/** Returns the java.sql.Types type that the database stores for a type: the same by default. */
	public int mapSqlType(int sqlType)
	{
		return sqlType;
	}

	/** Writes the SQL of a query for the database. */
	public String generateQuery(QueryText query) throws Exception
	{
		return formatSqlValue(query);
	}

	/** Writes the SQL of a query for the database, with its escaper and quoting. */
	public String formatSqlValue(QueryText query) throws Exception
	{
		Query writer = Query.create(getEscaper());
		writer.setQuoting(getQuoting());
		return writer.format(query.getStatement());
	}

	/** Writes the statement that merges a temporary table into a table. */
	public String buildMergeStatement(String table, String tempTable, List<String> columns, int[] key)
			throws Exception
	{
		return buildUpsertSql(table, tempTable, columns, key);
	}

	/**
	 * Writes the statement that merges a temporary table into a table (standard MERGE): rows
	 * whose key columns match are updated, the others inserted.
	 *
	 * @param table the table to update
	 * @param tempTable the temporary table to get the rows from
	 * @param columns the columns of the table
	 * @param key the indexes of the key columns
	 */
	public String buildUpsertSql(String table, String tempTable, List<String> columns, int[] key)
			throws Exception
	{
		StringBuilder on = new StringBuilder();
		StringBuilder update = new StringBuilder();
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < columns.size(); i++)
		{
			String column = quoteColumnName(columns.get(i));
			boolean isKey = false;
			for (int k : key)
				isKey |= k == i;
			StringBuilder target = isKey ? on : update;
			if (target.length() > 0)
				target.append(isKey ? " AND " : ",");
			target.append("T.").append(column).append("=S.").append(column);
			if (names.length() > 0)
			{
				names.append(",");
				values.append(",");
			}
			names.append(column);
			values.append("S.").append(column);
		}
		StringBuilder sql = new StringBuilder();
		sql.append("MERGE INTO ").append(table).append(" T USING ").append(tempTable)
				.append(" S ON (").append(on).append(")");
		if (update.length() > 0)
			sql.append(" WHEN MATCHED THEN UPDATE SET ").append(update);
		sql.append(" WHEN NOT MATCHED THEN INSERT (").append(names).append(") VALUES (")
				.append(values).append(")");
		return sql.toString();
	}

	/** Returns the lowest version of the database that the SQL of the dialect needs. */
	public String getVersion() throws Exception
	{
		return getProductVersion();
	}

	/** Returns the lowest version of the database that the SQL of the dialect needs: none. */
	public String getProductVersion() throws Exception
	{
		return "0.0.0";
	}

	/** Tells whether the database pages results itself (the dialect rewrites LIMIT/OFFSET). */
	public boolean supportsPagedQueries()
	{
		return false;
	}

	/** Tells whether the database has a boolean type. */
	public boolean supportsBooleanType()
	{
		return true;
	}

	/** Tells whether the database has identity (auto-increment) columns. */
	public boolean supportsIdentityColumns()
	{
		return true;
	}

	/** Tells whether the database has schemas. */
	public boolean supportsSchemas()
	{
		return true;
	}

	/** Tells whether the upsert statement of the dialect may be used. */
	public boolean supportsUpsert()
	{
		return false;
	}

	/** Tells whether nulls sort before other values in ascending order. */
	public boolean isNullsOrderedFirst()
	{
		return true;
	}

	/** Tells whether the database has sequences. */
	public boolean supportsSequences()
	{
		return false;
	}
}
