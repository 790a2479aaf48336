package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The engine's live connection against the PostgreSQL server that .ci/run starts (PG* variables):
 * PgConnection opens it from the connection settings, the server checks the password by SCRAM.
 */
class WireProtocolTest {

	@Test
	void scramLoginAndSimpleQuery() throws Exception {
		PgConnection pg = TestServer.open();
		try {
			Connection2 r = pg.getOpenConnection().executeQuery("SELECT 42::int4 AS n, 'x''y'::text AS t, NULL::date AS d");
			ColumnInfo[] columns = r.getColumns();
			assertEquals(Types.INTEGER, columns[0].getType());
			assertEquals("t", columns[1].getName());
			assertTrue(r.next());
			assertEquals(42, ((Number) r.getValue(0, Types.INTEGER)).intValue());
			assertEquals("x'y", r.getValue(1, Types.VARCHAR));
			assertNull(r.getValue(2, Types.DATE));
			assertFalse(r.next());
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void extendedQueryWithParameters() throws Exception {
		PgConnection pg = TestServer.open();
		try {
			PgConnection2 c = pg.getOpenConnection();
			ColumnList p = new ColumnList();
			p.add(new ColumnEntry("p1", Types.INTEGER, 2));
			p.add(new ColumnEntry("p2", Types.VARCHAR, "b"));
			Connection2 r = c.runQuery(c, null, "SELECT $1::int4 + 1, $2::text || 'c'", p, 0, false);
			assertTrue(r.next());
			assertEquals(3, ((Number) r.getValue(0, Types.INTEGER)).intValue());
			assertEquals("bc", r.getValue(1, Types.VARCHAR));
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void wrongPasswordGivesTheServersError() {
		assumeTrue(System.getenv("PGHOST") != null, "no PostgreSQL server given (PGHOST)");
		Exception e = assertThrows(Exception.class, () -> TestServer.open("not the password"));
		java.sql.SQLException sql = SqlExceptionTranslator.translate(e);
		assertEquals("28P01", sql.getSQLState());
	}

	@Test
	void aMessageTheReaderCannotTakeFailsTheConnectionAtOnce() throws Exception {
		// A server that answers the startup message with a message whose length is less than its own 4 bytes.
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> {
				try (java.net.Socket s = server.accept()) {
					java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
					in.readNBytes(in.readInt() - 4);
					s.getOutputStream().write(new byte[] { 'R', 0, 0, 0, 1 });
					in.read();
				} catch (Exception ignored) {
					// the client closed the connection
				}
			});
			serve.start();
			PgConnection pg = new PgConnection(new ConfigWrapper(ConnectionProperties.parse("Server=127.0.0.1;Port=" + server.getLocalPort()
					+ ";Database=d;User=u;Password=p;Timeout=30", null)));
			long start = System.currentTimeMillis();
			Exception e = assertThrows(Exception.class, pg::connect);
			assertTrue(String.valueOf(e.getMessage()).contains("Invalid message length"), e.getMessage());
			assertTrue(System.currentTimeMillis() - start < 10000);
		}
	}
}
