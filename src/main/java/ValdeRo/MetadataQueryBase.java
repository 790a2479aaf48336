package ValdeRo;

/**
 * Runs the metadata queries of a tool (SELECT * FROM ASYS_TABLES, ...) on a connection: each query
 * is translated into a query of the sys_ tables (translateQuery) and runs as the driver runs
 * statements; a query the translator does not know runs as written.
 */
abstract class MetadataQueryBase {

	/** The connection the queries run on. */
	protected final ConnectionProperties connectionProperties;

	/** Creates the runner for a connection. */
	protected MetadataQueryBase(ConnectionProperties connectionProperties) {
		this.connectionProperties = connectionProperties;
	}

	/** Returns the query of the sys_ tables that answers a metadata query, or the query unchanged. */
	protected abstract String translateQuery(String cmdText);

	/** Runs a metadata query and returns its rows. */
	public Connection2 executeQuery(String cmdText) throws Exception {
		return new PostgresStatementFactory().createStatement(connectionProperties, 1, translateQuery(cmdText))
				.execute(new ColumnList());
	}
}
