package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A SqlWriter under the name that the cache, the metadata and the dialects give it: it gathers
 * the statements to write (add, append, addNode) and writes them all with toSql(). Given a
 * table and the definitions of its columns (setTable, setColumns) and no statement, it writes
 * the CREATE TABLE of the table.
 */
public class Query extends SqlWriter
{
	private final List<ColumnDefault> statements = new ArrayList<ColumnDefault>();
	private TableName table;
	private ColumnDefinitions<?> columns;

	/** Creates a writer of standard SQL. */
	public Query()
	{
	}

	/**
	 * Creates a writer.
	 *
	 * @param dialect the dialect of the text, or null for standard SQL
	 */
	public Query(SqlTextVisitor dialect)
	{
		super(dialect);
	}

	/** Returns a new writer of standard SQL. */
	public static Query create()
	{
		return new Query();
	}

	/** Returns a new writer of a dialect. */
	public static Query create(SqlTextVisitor dialect)
	{
		return new Query(dialect);
	}

	/** Returns a new writer of a dialect (same as create). */
	public static Query forDialect(SqlTextVisitor dialect)
	{
		return new Query(dialect);
	}

	/** Returns a new writer of standard SQL. */
	public static Query getInstance()
	{
		return new Query();
	}

	/** Returns the name of the dialect the writer writes. */
	public String getName()
	{
		return dialect == null ? "SQL" : dialect.getClass().getSimpleName();
	}

	/** Returns a new writer like this one (its dialect and quoting), with nothing gathered. */
	public Query newInstance()
	{
		Query q = new Query(dialect);
		q.setQuoting(quoting);
		q.setMetadata(getMetadata());
		return q;
	}

	/** Takes the settings of a dialect: a quoting becomes the quoting of the writer. */
	public void configure(Object settings)
	{
		if (settings instanceof Quoting)
			setQuoting((Quoting) settings);
		else if (settings instanceof SqlTextVisitor)
			setDialect((SqlTextVisitor) settings);
	}

	/** Adds a statement to write. */
	public void add(ColumnDefault statement)
	{
		if (statement != null)
			statements.add(statement);
	}

	/** Adds a statement to write (same as add). */
	public void append(ColumnDefault statement)
	{
		add(statement);
	}

	/** Adds a statement to write (same as add). */
	public void addNode(ColumnDefault statement)
	{
		add(statement);
	}

	/** Sets the table whose CREATE TABLE is written when no statement is added. */
	public void setTable(TableName table)
	{
		this.table = table;
	}

	/** Sets the definitions (ColumnType) of the columns of the table of setTable. */
	public void setColumns(ColumnDefinitions<?> columns)
	{
		this.columns = columns;
	}

	/** Writes a table name (same as quoteName). */
	public String formatTable(TableName table)
	{
		return quoteName(table);
	}

	/** Writes the names of a list of nodes, quoted and separated by commas (same as formatColumns). */
	public String formatColumnList(NodeList columns)
	{
		return formatColumns(columns);
	}

	/**
	 * Writes the statements added, separated by semicolons; with none, the CREATE TABLE of the
	 * table and columns given.
	 */
	public String toSql()
	{
		if (statements.isEmpty())
			return table == null ? "" : createTable();
		StringBuilder sb = new StringBuilder();
		for (ColumnDefault statement : statements)
		{
			if (sb.length() > 0)
				sb.append(";\n");
			sb.append(format(statement));
		}
		return sb.toString();
	}

	/**
	 * Writes the CREATE TABLE of the table: each column with its type (the precision and scale
	 * of a character, binary or decimal column), NOT NULL, its default value, and the primary
	 * key of the key columns.
	 */
	private String createTable()
	{
		StringBuilder sb = new StringBuilder("CREATE TABLE ").append(quoteName(table)).append(" (");
		List<String> keys = new ArrayList<String>();
		int n = 0;
		for (Object c : columns == null ? new ArrayList<Object>() : columns)
		{
			if (!(c instanceof ColumnType))
				continue;
			ColumnType column = (ColumnType) c;
			String name = quoting.quoteIdentifier(column.name);
			String def = null;
			try
			{
				def = dialect == null ? null : dialect.targetToString(column);
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new SqlException("42601", "The column can not be written: " + e.getMessage(), e);
			}
			if (def == null)
				def = name + " " + dataType(column) + (column.nullable ? "" : " NOT NULL")
						+ (column.comment == null || column.comment.isEmpty() ? "" : " DEFAULT " + column.comment);
			sb.append(n++ == 0 ? "" : ", ").append(def);
			if (column.primaryKey)
				keys.add(name);
		}
		if (!keys.isEmpty())
		{
			sb.append(", PRIMARY KEY (");
			for (int i = 0; i < keys.size(); i++)
			{
				sb.append(i == 0 ? "" : ", ").append(keys.get(i));
			}
			sb.append(')');
		}
		return sb.append(')').toString();
	}

	private static String dataType(ColumnType column)
	{
		String type = column.sqlType == null || column.sqlType.isEmpty() ? "VARCHAR" : column.sqlType;
		String upper = type.toUpperCase();
		if (type.indexOf('(') >= 0)
			return type;
		int size = number(column.defaultValue);
		int scale = number(column.label);
		if (size > 0 && (upper.contains("CHAR") || upper.contains("BINARY")))
			return type + "(" + size + ")";
		if (size > 0 && (upper.equals("DECIMAL") || upper.equals("NUMERIC")))
			return type + "(" + size + (scale > 0 ? "," + scale : "") + ")";
		return type;
	}

	private static int number(String text)
	{
		try
		{
			return text == null ? -1 : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
