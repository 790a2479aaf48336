package ValdeRo;

/**
 * A COPY statement that reads a file of the client: COPY table [(columns)] FROM 'path'
 * [[WITH] options]. It runs as COPY ... FROM STDIN, the file's content sent as the COPY data
 * ({@link PgConnection2#executeFromFile}).
 */
class CopyCommand extends ColumnDefault
{
	private final String path;
	private final String options;

	/**
	 * @param table the table
	 * @param columns the columns given (a null literal alone when none are given)
	 * @param path the path of the file
	 * @param options the options as written after FROM 'path' (and WITH), or ""
	 * @param parser the parser that read the statement (PostgresDdlParser)
	 */
	@SuppressWarnings("unchecked")
	public CopyCommand(TableName table, ColumnDefinitions columns, String path, String options, SqlTextVisitor parser)
	{
		super(parser);
		setTable(table);
		setColumns(columns);
		this.path = path;
		this.options = options == null ? "" : options.trim();
	}

	/** Returns the path of the file to read. */
	public String getPath()
	{
		return path;
	}

	/** Returns the options of the statement, or "". */
	public String getOptions()
	{
		return options;
	}

	/**
	 * Returns the statement that the server runs: COPY table [(columns)] FROM STDIN [WITH options].
	 */
	@Override
	public String toString()
	{
		StringBuilder sql = new StringBuilder("COPY ").append(getTable().getFullName());
		StringBuilder names = new StringBuilder();
		ColumnDefinitions<Node> columns = getColumns();
		if (columns != null)
		{
			for (Node column : columns)
			{
				if (column instanceof NullLiteral || column.getName() == null)
				{
					continue;
				}
				if (names.length() > 0)
				{
					names.append(", ");
				}
				names.append(column.getName());
			}
		}
		if (names.length() > 0)
		{
			sql.append(" (").append(names).append(')');
		}
		sql.append(" FROM STDIN");
		if (options.length() > 0)
		{
			sql.append(" WITH ").append(options);
		}
		return sql.toString();
	}
}
