package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * MetadataConnector, the schema-discovery wrapper: its licence check (loadConfig) stays in force
 * with the licence stand-in, so no connection is made past it; the sys_ tables it reads answer
 * from the server's catalogs.
 */
class MetadataConnectorTest {

	@Test
	void connectIsRefusedByTheLicenceCheck() throws Exception {
		String endpoint = TestServer.settings(System.getenv("PGPASSWORD"), "").getConnectionString();
		MetadataConnector connector = new MetadataConnector();
		connector.connect(endpoint + ";Other='PLI=somekey'");
		assertTrue(connector.getLastError() instanceof SqlException);
		assertTrue(connector.getLastError().getMessage().contains("valid license"), connector.getLastError().getMessage());
		assertNull(connector.getConnection());
		assertTrue(connector.getTables().isEmpty());
		Exception e = assertThrows(SqlException.class, () -> connector.connectOrThrow(endpoint));
		assertTrue(e.getMessage().contains("valid license"));
		connector.shutdown();
	}

	@Test
	void sysTablesAnswerThroughExecuteQuery() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		new PostgresStatementFactory().createStatement(settings, 1,
				"CREATE TABLE IF NOT EXISTS mc_parts (id int PRIMARY KEY, label text)").execute(new ColumnList());
		settings.open();
		Connection2 rows = new MetadataConnector().executeQuery(settings,
				"SELECT TableName, TableType FROM sys_tables WHERE TableName = 'mc_parts'");
		assertTrue(rows.next());
		assertEquals("mc_parts", rows.getValue(0));
		assertFalse(rows.next());
		new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE mc_parts").execute(new ColumnList());
	}
	@Test
	void schemaInfoCollectorReadsTheInformationSchemaFilters() throws Exception {
		SchemaInfoCollector collector = new SchemaInfoCollector();
		new BinaryPredicate(new BetweenPredicate(new ReferenceNode("TABLE_NAME"), ComparisonOperator.EQUAL,
				new LiteralValue(DataType.STRING, "parts")), LogicalOperator.And, new BetweenPredicate(new ReferenceNode("table_schema"),
				ComparisonOperator.EQUAL, new LiteralValue(DataType.STRING, "public"))).accept(collector);
		assertEquals("parts", collector.getTableFilter().getStringValue(null));
		assertEquals("public", collector.getSchemaFilter().getStringValue(null));
		assertFalse(collector.isComplete());
	}

	private static ConnectionContext nativeQuery(String sql) {
		return new ConnectionContext(SqlQuery.parse(sql), 1, null, null);
	}

	@Test
	void nativeQueryIsRunAsItsInnerText() throws Exception {
		ConnectionProperties parsed = ConnectionProperties.parse("QueryPassthrough=false", null);
		ConnectionContext context = nativeQuery("SELECT * FROM NativeQuery('SELECT relname FROM pg_class')");
		new NativeQueryConnection(parsed, context);
		assertEquals("SELECT relname FROM pg_class", context.getQueryText().getText());
		Exception e = assertThrows(Exception.class, () -> new NativeQueryConnection(parsed,
				nativeQuery("SELECT * FROM NativeQuery('SELECT 1') ORDER BY 1")));
		assertTrue(e.getMessage().contains("only SELECT * FROM NativeQuery() is allowed"), e.getMessage());
	}

	@Test
	void proceduresAndTheirParametersComeFromTheServer() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		new PostgresStatementFactory().createStatement(settings, 1,
				"CREATE OR REPLACE FUNCTION mc_add(a int, b int) RETURNS int AS 'SELECT a + b' LANGUAGE sql").execute(new ColumnList());
		assertEquals("mc_add", settings.getProcedures(null, "public", "mc_add")[0].getName());
		StringBuilder seen = new StringBuilder();
		for (ColumnDescriptor p : settings.getProcedureParameters(null, "public", "mc_add"))
			seen.append(p.getColumnName()).append(':').append(p.getDirection()).append(':').append(p.isRequired()).append(':').append(p.getCatalogName()).append(' ');
		assertEquals("return int4:5:false:null a:1:true:null b:1:true:null ", seen.toString());
		new PostgresStatementFactory().createStatement(settings, 1, "DROP FUNCTION mc_add").execute(new ColumnList());
	}

	@Test
	void lastResultHolderReadsTheStatusRowsOfTheLastBulkStatement() throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse("QueryPassthrough=false", null);
		assertNull(new LastResultHolder(settings).loadResults());
		settings.getResultCache().addRow(ResultCache.RESULT_KEY, java.util.Arrays.asList("false", null, "duplicate key", null, "0"));
		java.util.List<ResultRow> rows = new LastResultHolder(settings).loadResults();
		assertEquals(1, rows.size());
		assertEquals("duplicate key", rows.get(0).getValue("ErrorMessage"));
		assertEquals("false", rows.get(0).getValue("success"));
	}

	@Test
	void metadataConnectionReadsSysTablesAndRefusesOtherStatements() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		new PostgresStatementFactory().createStatement(settings, 1,
				"CREATE TABLE IF NOT EXISTS mc_rows (id int)").execute(new ColumnList());
		MetadataConnection metadata = new MetadataConnection(settings);
		Connection2 rows = metadata.execute(metadata.createQuery(new ConnectionContext(
				QueryText.parse("SELECT tablename, tabletype FROM sys_tables WHERE tablename = 'mc_rows'"), 1)), new ColumnList(), 0);
		assertTrue(rows.next());
		assertEquals("mc_rows", rows.getValue(0));
		assertEquals("TABLE", rows.getValue(1));
		assertFalse(rows.next());
		assertEquals("tablename", metadata.getColumns(null, null, "sys_tables", null)[2].getName().toLowerCase());
		assertThrows(Exception.class, () -> metadata.execute(metadata.createQuery(new ConnectionContext(
				QueryText.parse("DELETE FROM sys_tables"), 1)), new ColumnList(), 0));
		new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE mc_rows").execute(new ColumnList());
	}

	@Test
	void metadataAdapterListsTablesApartFromViewsAndRunsStatements() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		new PostgresStatementFactory().createStatement(settings, 1,
				"CREATE TABLE IF NOT EXISTS mda_t (id int)").execute(new ColumnList());
		DatabaseMetadataAdapter adapter = new DatabaseMetadataAdapter(settings, null, null);
		adapter.open();
		try {
			TableRecord[] tables = adapter.getTables(null, null, "mda_t");
			assertEquals(1, tables.length);
			assertEquals("mda_t", tables[0].getName());
			assertEquals(0, adapter.getColumns(null, null, "mda_t").length);
			assertEquals(1, adapter.executeUpdate(QueryText.parse("INSERT INTO mda_t VALUES (7)"), new ColumnList()));
			Connection2 rows = adapter.executeTextQuery("SELECT id FROM mda_t", new ColumnList());
			assertTrue(rows.next());
			assertEquals("7", String.valueOf(rows.getValue(0)));
		} finally {
			new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE mda_t").execute(new ColumnList());
			adapter.close();
		}
	}
}
