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
}
