package ValdeRo;

/**
 * The base of the metadata tables (ROUTINES, PARAMETERS, ...) that a metadata provider answers
 * queries from: it builds its rows from the providers of a {@link NamedHandlerRegistry}, one
 * provider per schema. list() calls listRoutines(), whose default calls buildColumns(), whose
 * default gives the table with no rows; a table overrides the hook it knows.
 *
 * <p>The tables name the same things in different ways: the registry is registry and
 * connection; the columns are columns and isCached; the log is handler and logger; the schema
 * that reports is schemaName and context.
 */
public abstract class MetadataListBase
{
	/** The providers, by schema name (under all its names). */
	protected NamedHandlerRegistry registry;
	protected NamedHandlerRegistry connection;

	/** The columns of the table (under all its names). */
	protected ColumnInfo[] columns;
	protected ColumnInfo[] isCached;

	/** The log of the errors that the providers report, or null (under all its names). */
	protected ErrorLogger handler;
	protected ErrorLogger logger;

	/** The name under which errors are reported (under all its names). */
	protected String schemaName;
	protected String context;

	/** The routine that the query names, or null for all. */
	protected String procedureName;

	/**
	 * Creates a metadata table.
	 *
	 * @param registry the providers, by schema name
	 * @param columns the columns of the table
	 */
	protected MetadataListBase(NamedHandlerRegistry registry, SchemaColumnInfo[] columns)
	{
		this.registry = registry;
		this.connection = registry;
		this.columns = columns;
		this.isCached = columns;
	}

	/** Returns the providers, by schema name. */
	public NamedHandlerRegistry getRegistry()
	{
		return registry;
	}

	/** Returns the providers, by schema name (same as getRegistry()). */
	public NamedHandlerRegistry getSchemas()
	{
		return registry;
	}

	/** Returns the columns of the table. */
	public ColumnInfo[] getColumns()
	{
		return columns;
	}

	/** Sets the log of the errors and the name they are reported under. */
	public void setLogger(ErrorLogger logger, String source)
	{
		this.handler = logger;
		this.logger = logger;
		this.schemaName = source;
		this.context = source;
	}

	/** Limits the rows to one routine (null for all). */
	public void setProcedureName(String procedureName)
	{
		this.procedureName = procedureName;
	}

	/** Returns the rows of the table. Calls listRoutines(). */
	public Connection2 list() throws Exception
	{
		return listRoutines();
	}

	/** Returns the rows of the table. Calls buildColumns() by default. */
	public Connection2 listRoutines() throws Exception
	{
		return buildColumns();
	}

	/** Returns the rows of the table; by default the table has no rows. */
	public Connection2 buildColumns() throws Exception
	{
		return new RowSet(registry, new java.util.ArrayList<ResultRow>(), columns);
	}
}
