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
		return cached("");
	}

	/** Settings whose cache database is a new SQLite file, with more settings. */
	private static ConnectionProperties cached(String more) throws Exception {
		File cacheFile = File.createTempFile("lc_cache", ".db");
		cacheFile.deleteOnExit();
		return TestServer.settings(System.getenv("PGPASSWORD"),
				"QueryPassthrough=false;CacheDriver=org.sqlite.JDBC;CacheConnection='jdbc:sqlite:" + cacheFile + "'" + more);
	}

	private static String cachedRows(ConnectionProperties settings) throws Exception {
		DatabaseConnection db = settings.openConnection(true);
		try {
			db.open();
			return rows(db.executeQuery(db.prepare(new ConnectionContext(
					QueryText.parse("SELECT id, name FROM lc_items ORDER BY id"), 1)), new ColumnList(), 0));
		} finally {
			db.close();
		}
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
	void cacheAgainAddsOrReplacesRowsByTheCacheOptions() throws Exception {
		ConnectionProperties settings = cached();
		run(settings, "CACHE lc_items SELECT id, name FROM lc_items WHERE id < 3");
		run(settings, "CACHE lc_items SELECT id, name FROM lc_items WHERE id < 3");
		assertEquals("1=a 1=a 2=b 2=b ", cachedRows(settings));

		ConnectionProperties upsert = cached(";CacheOptions='Upsert=true;PrimaryKeys=id'");
		run(upsert, "CACHE lc_items SELECT id, name FROM lc_items WHERE id < 3");
		run(upsert, "CACHE lc_items SELECT id, name FROM lc_items");
		assertEquals("1=a 2=b 3=null ", cachedRows(upsert));
	}

	@Test
	void cacheOnAPostgreSqlDatabaseRunsThroughPostgresDatabase() throws Exception {
		String url = "jdbc:postgresql:Server=" + System.getenv("PGHOST") + ";Port=" + System.getenv("PGPORT") + ";Database="
				+ System.getenv("PGDATABASE") + ";User=" + System.getenv("PGUSER") + ";Password=" + System.getenv("PGPASSWORD");
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"),
				"QueryPassthrough=false;CacheDriver=cdata.jdbc.postgresql.PostgreSQLDriver;CacheConnection='" + url
						+ "';CacheOptions='TargetTable=lc_copy'");
		run(settings, "DROP TABLE IF EXISTS lc_copy");
		try {
			run(settings, "CACHE lc_items SELECT id, name FROM lc_items WHERE id < 3");
			assertTrue(settings.openConnection(true) instanceof PostgresDatabase);
			assertEquals("1=a 2=b ", rows(run(settings, "SELECT id, name FROM lc_copy ORDER BY id")));
			run(settings, "DROP TABLE lc_copy");
			run(settings, "CACHE lc_items SELECT id, id = 1 AS first FROM lc_items WHERE id < 3");
			assertEquals("1=true 2=false ", rows(run(settings, "SELECT id, first FROM lc_copy ORDER BY id")));
		} finally {
			run(settings, "DROP TABLE IF EXISTS lc_copy");
		}
	}

	@Test
	void transferWithTheDeleteFlagDeletesTheRowsOfTheirKey() throws Exception {
		ConnectionProperties settings = cached(";CacheOptions='PrimaryKeys=id'");
		run(settings, "CACHE lc_items SELECT id, name FROM lc_items");
		BaseDatabase db = (BaseDatabase) settings.openConnection(true);
		try {
			CacheOptions options = new CacheOptions();
			options.primaryKeys = "id";
			options.transferFlags = 1;
			Connection2 keys = run(settings, "SELECT id FROM lc_items WHERE id <> 2");
			assertEquals(2, db.transfer(keys, TableName.of("lc_items"), options).affectedRows);
		} finally {
			db.close();
		}
		assertEquals("2=b ", cachedRows(settings));
	}

	@Test
	void connectionFactoryTakesTheProviderOfTheDriverClass() throws Exception {
		ConnectionFactory factory = new ConnectionFactory(TestServer.settings(System.getenv("PGPASSWORD"), ""));
		java.util.Hashtable<String, String> props = new java.util.Hashtable<String, String>();
		props.put("connectionstring", "jdbc:sqlite::memory:");
		assertTrue(factory.createConnection("org.sqlite.JDBC", props) instanceof SqliteProvider);
		assertTrue(factory.createConnection("cdata.jdbc.cds.CDSDriver", props) instanceof CdsDialect);
		assertEquals(GenericDriverConnection.class, factory.createConnection("com.example.Driver", props).getClass());
		assertTrue(factory.createConnection("", props) instanceof PropertyDrivenProvider);
		ExtendedSession shared = factory.getConnection("org.sqlite.JDBC", props);
		assertTrue(shared.isConnected());
		assertSame(shared, factory.getConnection("org.sqlite.JDBC", props));
		factory.closeAllConnections();
		assertFalse(shared.isConnected());
		props.put("connectionstring", "pooling://org.sqlite.JDBC/jdbc:sqlite::memory:");
		JdbcConnectionBase pooled = (JdbcConnectionBase) factory.createConnection("x.Pool", props);
		assertTrue(pooled instanceof SqliteProvider);
		assertEquals("x.Pool", pooled.getPoolId());
		assertEquals("jdbc:sqlite::memory:", pooled.getUrl());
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
		String asys = rows(new MetadataQueryTranslator(settings).executeQuery("SELECT * FROM ASYS_TABLES"));
		assertTrue(asys.contains("lc_items"), asys);
	}

	@Test
	void localViewIsCreatedStoredAndQueried() throws Exception {
		File location = java.nio.file.Files.createTempDirectory("lc_views").toFile();
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false;Location='" + location + "'");
		AbstractTask create = task(settings, "CREATE LOCAL VIEW lc_view AS SELECT id FROM lc_items WHERE id > 1");
		assertEquals("LocalViewCommand", create.getClass().getSimpleName());
		create.execute(new ColumnList());
		assertEquals("2 3 ", rows(run(settings, "SELECT id FROM lc_view ORDER BY id")));

		// another connection reads the stored view: it refuses to create it again
		ConnectionProperties other = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false;Location='" + location + "'");
		assertEquals("SELECT id FROM lc_items WHERE id > 1", LocalViewManager.getOrCreate(other,
				LocalViewCommand.viewsFile(other)).getDefinition("LC_VIEW").replaceAll("\\s+", " ").trim());
		Exception e = assertThrows(Exception.class, () -> run(other, "CREATE LOCAL VIEW lc_view AS SELECT 1"));
		assertTrue(e.getMessage().contains("already exists"), e.getMessage());

		run(settings, "DROP LOCAL VIEW lc_view");
		e = assertThrows(Exception.class, () -> run(settings, "DROP LOCAL VIEW lc_view"));
		assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
	}
}
