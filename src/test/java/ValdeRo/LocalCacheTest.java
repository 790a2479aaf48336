package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Types;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The local cache, the sys_ tables and local views as the driver runs them: each statement goes
 * through PostgresStatementFactory and its task, on the server that .ci/run starts; the cache
 * database is a SQLite file (CacheDriver=org.sqlite.JDBC).
 */
class LocalCacheTest {

	private static AbstractTask task(ConnectionProperties settings, String sql) throws Exception {
		return new PostgresStatementFactory().createStatement(settings, 1, sql);
	}

	private static Connection2 run(ConnectionProperties settings, String sql) throws Exception {
		return task(settings, sql).execute(new ColumnList());
	}

	/** Settings whose cache database is a new SQLite file. */
	private static ConnectionProperties cached() throws Exception {
		File cacheFile = File.createTempFile("lc_cache", ".db");
		cacheFile.deleteOnExit();
		return TestServer.settings(System.getenv("PGPASSWORD"),
				"QueryPassthrough=false;CacheDriver=org.sqlite.JDBC;CacheConnection='jdbc:sqlite:" + cacheFile + "'");
	}

	private static String rows(Connection2 rows) throws Exception {
		StringBuilder seen = new StringBuilder();
		while (rows.next()) {
			for (int i = 0; i < rows.getColumns().length; i++)
				seen.append(i == 0 ? "" : "=").append(rows.getValue(i, Types.VARCHAR));
			seen.append(' ');
		}
		return seen.toString();
	}

	@BeforeAll
	static void makeTables() throws Exception {
		ConnectionProperties server = TestServer.settings(System.getenv("PGPASSWORD"), "");
		run(server, "DROP TABLE IF EXISTS lc_items, lc_nokey, " + StatusTables.DEFAULT_TABLE + " CASCADE");
		run(server, "CREATE TABLE lc_items (id int PRIMARY KEY, name varchar(20))");
		run(server, "INSERT INTO lc_items VALUES (1, 'a'), (2, 'b'), (3, NULL)");
		run(server, "CREATE TABLE lc_nokey (n int)");
	}

	@AfterAll
	static void dropTables() throws Exception {
		if (System.getenv("PGHOST") == null)
			return;
		run(TestServer.settings(System.getenv("PGPASSWORD"), ""), "DROP TABLE IF EXISTS lc_items, lc_nokey, "
				+ StatusTables.DEFAULT_TABLE + " CASCADE");
	}

	@Test
	void cacheCopiesRowsIntoTheCacheDatabaseAndRecordsTheirStatus() throws Exception {
		ConnectionProperties settings = cached();
		AbstractTask cache = task(settings, "CACHE lc_items SELECT id, name FROM lc_items WHERE id < 3");
		assertEquals("CacheStatement", cache.getClass().getSimpleName());
		Connection2 summary = cache.execute(new ColumnList());
		assertTrue(summary.next());
		assertEquals(2, summary.getValue(1, Types.INTEGER));

		DatabaseConnection db = settings.openConnection(true);
		try {
			db.open();
			assertTrue(db instanceof SqliteDatabase);
			assertTrue(db.getDataSource() instanceof GenericDriverConnection);
			assertEquals("1=a 2=b ", rows(db.executeQuery(db.prepare(new ConnectionContext(
					QueryText.parse("SELECT id, name FROM lc_items ORDER BY id"), 1)), new ColumnList(), 0)));
		} finally {
			db.close();
		}

		StatusTable status = StatusTables.getCurrent().create(settings, settings.connect(false),
				TableName.of(StatusTables.DEFAULT_TABLE), null);
		StatusRow row = status.getStatus(new ReplicateQuery(QueryText.parse("CACHE lc_items SELECT * FROM lc_items").getCacheQuery()), null, null);
		assertNotNull(row);
		assertEquals("S", row.getField("Status"));
		assertEquals(2, row.getField("AffectedRows"));
		assertNotNull(row.getField("LastRunTime"));
	}

	@Test
	void loadMemoryCachesTheLastQuery() throws Exception {
		ConnectionProperties settings = cached();
		run(settings, "SELECT id, name FROM lc_items");
		AbstractTask load = task(settings, "LOAD MEMORY SELECT id, name FROM lc_items");
		assertEquals("LoadMemoryCommand", load.getClass().getSimpleName());
		Connection2 summary = load.execute(new ColumnList());
		assertTrue(summary.next());
		assertEquals(3, summary.getValue(1, Types.INTEGER));
	}

	@Test
	void checkCacheComparesByThePrimaryKey() throws Exception {
		ConnectionProperties settings = cached();
		AbstractTask check = task(settings, "CHECKCACHE lc_items AGAINST lc_items WITH REPAIR");
		assertEquals("CacheTask", check.getClass().getSimpleName());
		assertEquals(0, check.execute(new ColumnList()).getRowCount());
		Exception e = assertThrows(Exception.class, () -> run(settings, "CHECKCACHE lc_nokey AGAINST lc_nokey"));
		assertTrue(e.getMessage().contains("does not have a primary key"), e.getMessage());
	}

	@Test
	void cacheDriverMissingFromTheClassPathIsTheDriversError() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"),
				"QueryPassthrough=false;CacheDriver=no.such.CacheDriver;CacheConnection='jdbc:nosuch:x'");
		SqlException e = assertThrows(SqlException.class, () -> run(settings, "CACHE lc_items SELECT * FROM lc_items"));
		assertTrue(e.getMessage().contains("no.such.CacheDriver"), e.getMessage());
	}

	@Test
	void sysTablesListTheServersCatalog() throws Exception {
		ConnectionProperties settings = cached();
		AbstractTask tables = task(settings, "SELECT tablename, tabletype FROM sys_tables WHERE tablename = 'lc_items'");
		assertEquals("SystemTableQuery", tables.getClass().getSimpleName());
		assertEquals("lc_items=TABLE ", rows(tables.execute(new ColumnList())));
		assertEquals("id=integer=true name=character varying=false ", rows(run(settings,
				"SELECT columnname, datatypename, iskey FROM sys_tablecolumns WHERE tablename = 'lc_items' ORDER BY ordinal")));
	}

	@Test
	void localViewIsCreatedAndQueried() throws Exception {
		ConnectionProperties settings = cached();
		AbstractTask create = task(settings, "CREATE LOCAL VIEW lc_view AS SELECT id FROM lc_items WHERE id > 1");
		assertEquals("LocalViewCommand", create.getClass().getSimpleName());
		create.execute(new ColumnList());
		assertEquals("2 3 ", rows(run(settings, "SELECT id FROM lc_view ORDER BY id")));
		run(settings, "DROP LOCAL VIEW lc_view");
	}
}
