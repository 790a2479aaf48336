package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** What sys_identity (SysIdentityTable) reads: the last INSERT run through PostgresStatementFactory and the table's key column. */
class SysIdentityTest {

	@Test
	void lastInsertGivesItsKeyAndKeyColumn() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false");
		PostgresStatementFactory f = new PostgresStatementFactory();
		f.createStatement(settings, 1, "CREATE TABLE sid_items (id serial PRIMARY KEY, name text)").execute(new ColumnList());
		try {
			f.createStatement(settings, 1, "INSERT INTO sid_items (name) VALUES ('a') RETURNING id").execute(new ColumnList());
			QueryResult last = settings.getLastResult();
			assertEquals("INSERT", last.getOperation());
			assertEquals("sid_items", last.getTableName().getName());
			assertEquals("1", last.getRows().get(0).getValue("id"));
			assertEquals("id", SysIdentityTable.findFirstValue(last.getTableName(), settings));
		} finally {
			f.createStatement(settings, 1, "DROP TABLE sid_items").execute(new ColumnList());
		}
	}
}
