package ValdeRo;

/**
 * Checks that the schema that the query names, if any, is the database of the connection
 * (INFORMATION_SCHEMA for the metadata provider).
 */
public class ReaderStage extends QueryStage
{
	private final DatabaseConnection connection;

	public ReaderStage(WriterStage next, DatabaseConnection connection)
	{
		super(next);
		this.connection = connection;
	}

	@Override
	protected void apply(SqlQuery query)
	{
		String schema = query.getTable().getSchema();
		String database = connection.getDatabase();
		if (schema != null && database != null && !schema.equalsIgnoreCase(database)) {
			throw new SqlException("42S02", "Table not found: " + schema + "." + query.getTable().getName());
		}
	}
}
