package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The sys_ views of the first commit (SysIdentityTable, ForeignKeysResult) queried through PostgresStatementFactory. */
class SysIdentityTest {

	private static Connection2 run(PostgresStatementFactory f, ConnectionProperties settings, String sql) throws Exception {
		return f.createStatement(settings, 1, sql).execute(new ColumnList());
	}

	@Test
	void sysIdentityGivesTheLastInsertsKey() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false");
		PostgresStatementFactory f = new PostgresStatementFactory();
		run(f, settings, "CREATE TABLE sid_items (id serial PRIMARY KEY, name text)");
		try {
			run(f, settings, "INSERT INTO sid_items (name) VALUES ('a') RETURNING id");
			Connection2 rows = run(f, settings, "SELECT * FROM sys_identity");
			assertTrue(rows.next());
			assertEquals("1", rows.getValue(0, java.sql.Types.VARCHAR));
			assertEquals("INSERTED", rows.getValue(2, java.sql.Types.VARCHAR));
			assertFalse(rows.next());
		} finally {
			run(f, settings, "DROP TABLE sid_items");
		}
	}

	@Test
	void sysForeignKeysListsATablesKey() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		PostgresStatementFactory f = new PostgresStatementFactory();
		run(f, settings, "CREATE TABLE sfk_parent (id int PRIMARY KEY)");
		run(f, settings, "CREATE TABLE sfk_child (id int, pid int CONSTRAINT sfk_fk REFERENCES sfk_parent (id))");
		try {
			Connection2 rows = run(f, settings, "SELECT * FROM sys_foreignkeys WHERE TableName = 'sfk_child'");
			assertTrue(rows.next());
			assertEquals("pid", rows.getValue(3, java.sql.Types.VARCHAR));
			assertEquals("sfk_fk", rows.getValue(5, java.sql.Types.VARCHAR));
			assertEquals("sfk_parent", rows.getValue(8, java.sql.Types.VARCHAR));
			assertFalse(rows.next());
		} finally {
			run(f, settings, "DROP TABLE sfk_child, sfk_parent");
		}
	}
}
