package ValdeRo;

/**
 * The names of the kinds of tables that the metadata lists besides TABLE and VIEW (the
 * TABLE_TYPE values of DatabaseMetaData.getTables).
 */
final class TableKinds
{
	/** A foreign table (pg_class.relkind 'f'). */
	public static final String tableKeyword = "FOREIGN TABLE";

	/** A materialized view (pg_class.relkind 'm'). */
	public static final String materializedView = "MATERIALIZED VIEW";

	/** A partitioned table (pg_class.relkind 'p'). */
	public static final String partition = "PARTITION";

	private TableKinds()
	{
	}
}
