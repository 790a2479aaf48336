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
		assertEquals("UPDATE t SET a = $1 WHERE b = $2 OR c = $1 OR d = @@x",
				write("UPDATE t SET a = @p0 WHERE b = @p1 OR c = @P0 OR d = @@x"));
	}

	@Test
	void eachKindRunsOnTheServer() throws Exception {
		PgConnection pg = TestServer.open();
		try {
			PgConnection2 c = pg.getOpenConnection();
			String[] statements = {
				"CREATE SCHEMA IF NOT EXISTS w_s",
				"CREATE TABLE w_s.t (id int PRIMARY KEY, name varchar(20) DEFAULT 'n')",
				"CREATE INDEX w_t_name ON w_s.t (name)",
				"ALTER TABLE w_s.t ADD COLUMN v numeric(10,2)",
				"INSERT INTO w_s.t (id, name) VALUES (1, 'a'), (2, 'b''c')",
				"INSERT INTO w_s.t (id, name) SELECT id + 10, name FROM w_s.t WHERE id < 3",
				"INSERT INTO w_s.t (id, name) VALUES (1, 'z') ON CONFLICT (id) DO UPDATE SET name = EXCLUDED.name",
				"SELECT id FROM w_s.t UNION SELECT id + 1 FROM w_s.t EXCEPT SELECT 99 ORDER BY 1",
				"SELECT id, name INTO w_s.t2 FROM w_s.t",
				"CREATE VIEW w_s.v AS SELECT id FROM w_s.t",
				"EXPLAIN SELECT * FROM w_s.v",
				"SHOW search_path",
				"BEGIN; LOCK TABLE w_s.t IN SHARE MODE; COMMIT",
				"TRUNCATE TABLE w_s.t2",
				"CACHE w_s.t2 WITH TRUNCATE SELECT id, name FROM w_s.t WHERE id > 1",
				"CREATE PROCEDURE w_s.p(n int) LANGUAGE sql AS $$ DELETE FROM w_s.t WHERE id = n $$",
				"{call w_s.p(12)}",
				"SELECT {fn UCASE(name)}, {d '2020-01-02'}, {ts '2020-01-02 03:04:05'} FROM w_s.t WHERE id = 11",
				"DROP SCHEMA w_s CASCADE",
			};
			for (String sql : statements) {
				StringBuilder written = new StringBuilder();
				for (QueryText q : QueryText.parseAll(sql, null)) {
					assertNull(q.getError(), sql);
					String text = write(q.getText());
					if (q.getCacheQuery() != null) {
						Query query = Query.create(); // as CacheStatement writes the query whose rows it caches
						query.append(q.getCacheQuery().getStatement());
						text = query.toSql();
					}
					written.append(written.length() == 0 ? "" : "; ").append(text);
				}
				c.executeQuery(written.toString());
			}
		} finally {
			pg.closeConnection();
		}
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

	@Test
	void functionsPostgreSqlLacksAreWrittenAsTheirEquivalents() throws Exception {
		Query generator = ExpressionFormatter.createSqlGenerator();
		ColumnDefinitions<Expression> square = new ColumnDefinitions<Expression>();
		square.add(new LiteralValue(DataType.NUMBER, "3"));
		ColumnDefinitions<Expression> split = new ColumnDefinitions<Expression>();
		split.add(new LiteralValue(DataType.STRING, "a-b-cd"));
		split.add(new LiteralValue(DataType.STRING, "-"));
		split.add(new LiteralValue(DataType.NUMBER, "-1"));
		ColumnDefinitions<Expression> cast = new ColumnDefinitions<Expression>();
		cast.add(new LiteralValue(DataType.NUMBER, "300"));
		cast.add(new TypedLiteral(DataType.STRING, "TINYINT"));
		ColumnDefinitions<Expression> amount = new ColumnDefinitions<Expression>();
		amount.add(new LiteralValue(DataType.NUMBER, "-2"));
		ColumnDefinitions<Expression> dateAdd = new ColumnDefinitions<Expression>();
		dateAdd.add(new LiteralValue(DataType.STRING, "day"));
		dateAdd.add(new FunctionNode("ABS", amount));
		dateAdd.add(new LiteralValue(DataType.STRING, "2024-01-01"));
		String sql = "SELECT " + generator.translate(new FunctionNode("SQUARE", square)) + ", "
				+ generator.translate(new FunctionNode("SPLIT", split)) + ", " + generator.translate(new FunctionNode("CAST", cast)) + ", "
				+ generator.translate(new FunctionNode("DATEADD", dateAdd));
		ColumnDefinitions<Expression> dateDiff = new ColumnDefinitions<Expression>();
		dateDiff.add(new LiteralValue(DataType.STRING, "microsecond"));
		dateDiff.add(new LiteralValue(DataType.STRING, "2024-01-01"));
		dateDiff.add(new LiteralValue(DataType.STRING, "2024-01-02"));
		// a unit that no branch writes is left as the call was
		assertEquals("DATEDIFF('microsecond', '2024-01-01', '2024-01-02')", generator.translate(new FunctionNode("DATEDIFF", dateDiff)));
		PgConnection pg = TestServer.open();
		try {
			Connection2 r = pg.getOpenConnection().executeQuery(sql);
			assertTrue(r.next());
			assertEquals("9", r.getValue(0, Types.VARCHAR));
			assertEquals("cd", r.getValue(1, Types.VARCHAR));
			assertEquals("300", r.getValue(2, Types.VARCHAR));
			assertTrue(String.valueOf(r.getValue(3, Types.VARCHAR)).startsWith("2024-01-03 00:00:00"));
		} finally {
			pg.closeConnection();
		}
	}
}
