package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine's readers: a query executor's run of its tree, a script's rows fetched in a slot of
 * the connection, a statement's evaluation.
 */
class EngineFetchTest {

	@Test
	void cipherDataReaderGivesTheEvaluationWithTheStatementsOptions() throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse("QueryPassthrough=false", null);
		Hashtable<String, Object> options = new Hashtable<String, Object>();
		options.put("Timeout", "5");
		ConnectionContext context = new ConnectionContext(QueryText.parse("SELECT * FROM sys_tables"), null,
				new Hashtable<String, Object>(), options);
		ConnectionContext2 read = new CipherDataReader(settings).readDecrypted(new DbConnection(settings, context));
		assertEquals(CompletionStatus.Complete, read.getStatus());
		assertEquals("5", read.getProperties().get("Timeout"));
	}

	/** Runs a script whose text lists the values of its rows. */
	static class RowsVisitor extends DocumentsAndScriptsTest.ScriptVisitor {
		@Override
		public Visitor fork(ResultListener listener, Object input, Object output, Item rowTypeHint) {
			RowsVisitor v = new RowsVisitor();
			v.listener = listener;
			return v;
		}

		@Override
		public void executeSql(String script, Item row, Object input, Object output, Object listener) {
			for (String value : script.trim().split(",")) {
				Item r = new Item();
				r.putAttr("n", value);
				this.listener.onRow(this, r);
			}
		}
	}

	@Test
	void throttledFetchIteratorReadsAScriptsRowsInASlotOfTheConnection(@TempDir Path dir) throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse("MaxThreads=1", null);
		settings.setOption("_userconnection", "t14");
		Query2 run = new Query2();
		run.setAttribute("connection", settings);
		run.setAttribute("call", new CallContext(new RowsVisitor()));
		String script = Files.writeString(dir.resolve("rows.rsd"), "1,2,3").toString();
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			// one thread is allowed: the second fetch gets the slot the first released
			ThrottledFetchIterator rows = new ThrottledFetchIterator(null, run, script, null, null, null);
			rows.open();
			List<ResultRow> got = rows.collectRows();
			for (ResultRow r : got)
				seen.append(((ItemRow) r).getItem().getFirstAttrValue("n", true));
		}
		assertEquals("123123", seen.toString());
		assertEquals(List.of("0"), ThrottledFetchIterator.getActiveKeys(settings));
	}

	@Test
	void queryExecutorRunsItsTreeOnTheStatementsSessionAndKeepsCallMetadata() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "");
		Statement statement = new Statement() {};
		statement.setConnection(settings);
		QueryExecutor executor = new QueryExecutor(null, new MetadataCache(0)) {
			protected StatementNode buildRootNode(Connection3 session) {
				return QueryText.parse("SELECT 41 + 1 AS n").getNode();
			}

			protected Connection2 buildResult(Statement s, Connection3 connection, boolean b) throws Exception {
				return s.buildResult();
			}
		};
		Connection2 rows = executor.execute(statement);
		assertTrue(rows.next());
		assertEquals("42", String.valueOf(rows.getValue(0)));
		rows.close();

		FunctionNode call = new FunctionNode("tvf", new ColumnDefinitions<Expression>());
		call.setMetadata("items");
		Result kept = executor.lookupNode(call);
		assertTrue(executor.isUsable(kept));
		assertEquals("items", kept.getResult());
		assertFalse(executor.isUsable(new DeferredResult(new byte[] { 1 }, 0)));
	}
}
