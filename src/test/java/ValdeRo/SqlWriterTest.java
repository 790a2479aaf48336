package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The way PgConnection.prepareQuery writes a statement: SqlQuery.parse, then the generator of
 * ExpressionFormatter; what it writes runs on the server.
 */
class SqlWriterTest {

	private static String write(String sql) throws Exception {
		ParseContext context = new ParseContext();
		SqlQuery query = SqlQuery.parse(sql, context);
		assertNull(query.getError(), sql);
		Query generator = ExpressionFormatter.createSqlGenerator();
		generator.setPlaceholders(context.getPlaceholders());
		return generator.toSql(query.getBody());
	}

	@Test
	void writesParametersAndEscapes() throws Exception {
		assertEquals("SELECT a, 'it''s' AS s FROM \"My T\" WHERE b = $1 AND c IN (1,2) LIMIT 5",
				write("SELECT a, 'it''s' AS s FROM \"My T\" WHERE b = ? AND c IN (1,2) LIMIT 5"));
		assertEquals("SELECT upper(a) FROM t", write("SELECT {fn UCASE(a)} FROM t"));
	}

	@Test
	void whatIsWrittenRunsOnTheServer() throws Exception {
		PgConnection pg = TestServer.open();
		try {
			PgConnection2 c = pg.getOpenConnection();
			c.executeQuery(write("CREATE TEMP TABLE w_items (id int PRIMARY KEY, name text)"));
			ColumnList p = new ColumnList();
			p.add(new ColumnEntry("p1", Types.INTEGER, 1));
			p.add(new ColumnEntry("p2", Types.VARCHAR, "a'b"));
			c.runQuery(c, null, write("INSERT INTO w_items (id, name) VALUES (?, ?)"), p, 0, false);
			ColumnList q = new ColumnList();
			q.add(new ColumnEntry("p1", Types.VARCHAR, "c"));
			q.add(new ColumnEntry("p2", Types.INTEGER, 1));
			c.runQuery(c, null, write("UPDATE w_items SET name = name || ? WHERE id = ?"), q, 0, false);
			Connection2 r = c.executeQuery(write("SELECT name, 'x''y' AS lit FROM w_items WHERE id IN (1, 2) ORDER BY id LIMIT 1"));
			assertTrue(r.next());
			assertEquals("a'bc", r.getValue(0, Types.VARCHAR));
			assertEquals("x'y", r.getValue(1, Types.VARCHAR));
			c.executeQuery(write("DELETE FROM w_items WHERE id = 1"));
			c.executeQuery(write("DROP TABLE w_items"));
		} finally {
			pg.closeConnection();
		}
	}
}
