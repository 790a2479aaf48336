package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * QueryText.parseAll, as PostgresStatementFactory calls it: statements split at top-level
 * semicolons, each with its kind and table; JDBC escapes translated; errors kept with their place.
 */
class SqlParserTest {

	@Test
	void splitsAndClassifiesStatements() {
		QueryText[] q = QueryText.parseAll("SELECT a, ';' AS s FROM \"My T\" WHERE b = ? ORDER BY a LIMIT 5; "
				+ "INSERT INTO t (a) VALUES ('x;y'); UPDATE t SET a = 1; DELETE FROM t WHERE a = 3; "
				+ "CREATE TABLE t2 (id int); DROP TABLE t2; {call p(2)}", null);
		assertEquals(7, q.length);
		QueryType[] kinds = {QueryType.SELECT, QueryType.INSERT, QueryType.UPDATE, QueryType.DELETE,
				QueryType.CREATE_TABLE, QueryType.DROP, QueryType.CALL};
		for (int i = 0; i < kinds.length; i++) {
			assertEquals(kinds[i], q[i].getKind(), q[i].getText());
			assertNull(q[i].getError());
		}
		assertEquals("My T", q[0].getTable().getName());
		assertEquals("t2", q[4].getTable().getName());
		assertTrue(q[1].getText().contains("'x;y'"));
	}

	@Test
	void buildsInsertAndSetOperationTrees() {
		ValuesNode insert = QueryText.parse("INSERT INTO s.t (a, \"B c\") VALUES (1, 'x'), (?, f(2, 3))").getInsert();
		assertEquals("t", insert.getTable().getName());
		assertEquals("B c", insert.getColumns().get(1).getName());
		assertEquals(2, insert.getRowMatrix().size());
		assertEquals("f(2, 3)", insert.getRowMatrix().get(1)[1].toSql());
		insert.getRowMatrix().remove(1);
		assertEquals("INSERT INTO s.t (a, \"B c\") VALUES (1, 'x')", insert.toSql());

		QueryText fromQuery = QueryText.parse("INSERT INTO t SELECT a FROM u JOIN v ON u.id = v.id ON CONFLICT DO NOTHING");
		ValuesNode copy = fromQuery.getInsert();
		assertTrue(copy.getSubquery().toSql().endsWith("v.id"), copy.getSubquery().toSql());
		assertSame(copy.getSubquery(), copy.getBatch());

		QueryText union = QueryText.parse("SELECT a FROM t UNION ALL (SELECT b FROM u) EXCEPT SELECT 3");
		SetOperation root = union.getRoot();
		assertEquals(SetOperation.Kind.EXCEPT, root.getKind());
		SetOperation left = (SetOperation) root.getLeft();
		assertTrue(left.isAll());
		assertEquals("t", union.getSelect().getTable().getName());
		assertEquals("SELECT a FROM t UNION ALL (SELECT b FROM u) EXCEPT SELECT 3", root.toSql());

		assertTrue(QueryText.parse("INSERT INTO t (a VALUES (1)").getError().getMessage().contains("offset 14"));
		assertTrue(QueryText.parse("SELECT a FROM t) x").getError().getMessage().contains("offset 15"));
		assertTrue(QueryText.parse("SELECT a FROM t UNION").getError().getMessage().contains("offset 16"));
	}

	@Test
	void readsTheDriversOwnStatements() {
		QueryText cache = QueryText.parse("CACHE s.items WITH TRUNCATE, BatchSize = 50 SELECT * FROM items WHERE a > 1");
		CacheQuery tree = cache.getCacheQuery();
		assertEquals("items", tree.getTable().getName());
		assertTrue(tree.isTruncate());
		assertEquals("BATCHSIZE", tree.getOptions().get(1).getName());
		assertEquals("items", ((SelectQuery) tree.getStatement()).getTable().getName());
		assertTrue(QueryText.parse("CACHE COMMIT t1").getCacheQuery().isCommit());
		assertNotNull(QueryText.parse("CACHE items WITH").getError());

		CheckCacheStatement check = QueryText.parse("CHECKCACHE items AGAINST src.items WITH REPAIR").getStatement();
		assertEquals("src", check.getTarget().getSchema());
		assertTrue(check.isRepair());
		assertNotNull(QueryText.parse("LOAD MEMORY").getLoadMemory());
	}

	@Test
	void translatesJdbcEscapes() {
		QueryText q = QueryText.parse("SELECT {fn UCASE('a')}, {d '2024-01-02'}");
		assertEquals("SELECT upper('a'), DATE '2024-01-02'", q.getText());
	}

	@Test
	void unterminatedStringIsAnErrorWithItsPlace() {
		QueryText q = QueryText.parse("SELECT 'abc FROM t");
		assertNotNull(q.getError());
		assertTrue(q.getError().getMessage().contains("offset 7"), q.getError().getMessage());
	}
}
