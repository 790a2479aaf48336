package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * PostgresStatementFactory as the engine uses it: the text parsed with QueryText.parseAll, a task
 * picked by the statement's kind, the task run on the server that .ci/run starts.
 */
class StatementFactoryTest {

	private static AbstractTask task(ConnectionProperties settings, String sql) throws Exception {
		return new PostgresStatementFactory().createStatement(settings, 1, sql);
	}

	@Test
	void eachKindRunsThroughItsTask() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false");
		String[][] statements = {
			{"CREATE TABLE f_items (id int PRIMARY KEY, name varchar(20))", "CreateTableCommand"},
			{"ALTER TABLE f_items ADD COLUMN note text", "AlterTableCommand"},
			{"CREATE INDEX f_items_name ON f_items (name)", "CreateIndexCommand"},
			{"INSERT INTO f_items (id, name) VALUES (1, 'a'), (2, 'b''c'), (-3, NULL)", "InsertCommand"},
			{"INSERT INTO f_items (id, name) SELECT id + 10, name FROM f_items", "BatchInsertCommand"},
			{"UPDATE f_items SET name = 'u' WHERE id = 11", "UpdateCommand"},
			{"UPSERT INTO f_items (id, name) VALUES (2, 'up'), (5, 'e')", "InsertCommand"},
			{"UPSERT INTO f_items SELECT 11, 'w'", "BatchInsertCommand"},
			{"DELETE FROM f_items WHERE id = 12", "DeleteStatement"},
			{"CREATE VIEW f_view AS SELECT id, name FROM f_items", "CreateViewCommand"},
			{"DROP VIEW f_view", "DropTableCommand"},
			{"SELECT id, name INTO f_copy FROM f_items", "SelectIntoCommand"},
			{"TRUNCATE TABLE f_copy", "TruncateCommand"},
			{"DROP TABLE f_copy", "DropTableCommand"},
			{"CREATE SCHEMA IF NOT EXISTS f_schema", "CreateSchemaCommand"},
			{"DROP SCHEMA f_schema CASCADE", "DropSchemaStatement"},
			{"EXPLAIN SELECT * FROM f_items", "ExplainCommand"},
			{"SHOW search_path", "ShowCommand"},
			{"LOCK TABLES f_items WRITE", "LockTablesCommand"},
			{"UNLOCK TABLES", "LockTablesCommand"},
			{"CALL f_proc(1)", "ProcedureCallCommand"},
			{"EXEC f_proc @n = 7", "ProcedureCallCommand"},
			{"USE " + System.getenv("PGDATABASE"), "SetDatabaseCommand"},
		};
		ConnectionProperties passthrough = TestServer.settings(System.getenv("PGPASSWORD"), "");
		task(passthrough, "CREATE OR REPLACE PROCEDURE f_proc(n int) LANGUAGE plpgsql AS $$ BEGIN DELETE FROM f_items WHERE id = n; END $$")
				.execute(new ColumnList());
		try {
			for (String[] s : statements) {
				AbstractTask t = task(settings, s[0]);
				assertEquals(s[1], t.getClass().getSimpleName(), s[0]);
				t.execute(new ColumnList());
			}
			AbstractTask select = task(settings, "SELECT id, name FROM f_items UNION SELECT 99, 'z' ORDER BY 1");
			assertEquals("SelectQueryTask", select.getClass().getSimpleName());
			Connection2 rows = select.execute(new ColumnList());
			StringBuilder seen = new StringBuilder();
			while (rows.next())
				seen.append(rows.getValue(0, Types.INTEGER)).append('=').append(rows.getValue(1, Types.VARCHAR)).append(' ');
			assertEquals("-3=null 2=up 5=e 11=w 99=z ", seen.toString());
			ColumnList values = new ColumnList();
			values.add(new ColumnEntry("p1", Types.INTEGER, 11));
			Connection2 one = task(settings, "SELECT name FROM f_items WHERE id = ?").execute(values);
			assertTrue(one.next());
			assertEquals("w", one.getValue(0, Types.VARCHAR));
		} finally {
			task(passthrough, "DROP TABLE IF EXISTS f_items CASCADE").execute(new ColumnList());
			task(passthrough, "DROP PROCEDURE f_proc").execute(new ColumnList());
		}
	}

	@Test
	void passthroughRunsTheTextAsWritten() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		AbstractTask t = task(settings, "SELECT 1 + 1 AS two, $$it's$$ AS s");
		assertEquals("JsonFunctionStatement", t.getClass().getSimpleName());
		Connection2 rows = t.execute(new ColumnList());
		assertTrue(rows.next());
		assertEquals(2, rows.getValue(0, Types.INTEGER));
		assertEquals("it's", rows.getValue(1, Types.VARCHAR));
	}

	@Test
	void lockTablesBecomesPostgresLocks() {
		assertEquals("LOCK TABLE a, \"B c\" IN SHARE MODE", LockTablesCommand.toPostgres("LOCK TABLES a READ, \"B c\" AS x READ LOCAL"));
		assertEquals("LOCK TABLE a, b IN ACCESS EXCLUSIVE MODE", LockTablesCommand.toPostgres("LOCK TABLES a READ, b WRITE"));
		assertEquals("COMMIT", LockTablesCommand.toPostgres("unlock tables;"));
		assertEquals("42601", assertThrows(SqlException.class, () -> LockTablesCommand.toPostgres("LOCK TABLES a")).getErrorCode());
	}

	@Test
	void aStatementThatDoesNotParseIsRefused() {
		ConnectionProperties settings = ConnectionProperties.parse("Server=localhost;QueryPassthrough=false", null);
		SqlException e = assertThrows(SqlException.class, () -> task(settings, "SELECT a FROM (t WHERE b = 1"));
		assertTrue(e.getMessage().contains("offset 14"), e.getMessage());
	}
}
