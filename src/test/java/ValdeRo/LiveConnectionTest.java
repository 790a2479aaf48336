package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The first commit's live connection (PgConnection2) sharing its channel: a query that finds the
 * channel held by a result not read yet waits its concurrent-query time-out (5 s), then drains that result,
 * which stays readable; a connection that the server ends refuses the next query.
 */
class LiveConnectionTest {

	@Test
	void aQueryDrainsAnUnreadResultAndBothAreRead() throws Exception {
		PgConnection pg = TestServer.open();
		try {
			PgConnection2 c = pg.getOpenConnection();
			Connection2 big = c.executeQuery("SELECT g, repeat('x', 100) FROM generate_series(1, 50000) g");
			assertTrue(big.next());
			Connection2 small = c.executeQuery("SELECT 7");
			assertTrue(small.next());
			assertEquals(7, ((Number) small.getValue(0, Types.INTEGER)).intValue());
			int rows = 1;
			while (big.next())
				rows++;
			assertEquals(50000, rows);
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void aConnectionTheServerEndsRefusesTheNextQuery() throws Exception {
		PgConnection pg = TestServer.open();
		PgConnection other = TestServer.open();
		try {
			PgConnection2 c = pg.getOpenConnection();
			Connection2 r = c.executeQuery("SELECT pg_backend_pid()");
			assertTrue(r.next());
			Object pid = r.getValue(0, Types.INTEGER);
			r.close();
			Connection2 t = other.getOpenConnection().executeQuery("SELECT pg_terminate_backend(" + pid + ")");
			assertTrue(t.next());
			t.close();
			for (int i = 0; i < 50 && c.getStream().isConnected(); i++)
				Thread.sleep(100);
			assertThrows(Exception.class, () -> c.executeQuery("SELECT 1").next());
		} finally {
			other.closeConnection();
			pg.closeConnection();
		}
	}
}
