package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The SQL states and exception kinds that errors get on their way to a java.sql.SQLException.
 */
class ErrorStatesTest {

	private static SqlErrorMapping map(ErrorMessage error) {
		return ErrorFactory.a(error, new ErrorListException(error));
	}

	@Test
	void serverStateIsKept() {
		ErrorMessage error = new ErrorMessage.Builder().code(0).message("relation \"x\" does not exist")
				.detail(ErrorFactory.SERVER_SQLSTATE_DETAIL, "42P01").build();
		SqlErrorMapping m = map(error);
		assertEquals("42P01", m.b);
		assertEquals(SqlErrorMapping.NON_TRANSIENT, m.a);
		assertTrue(m.d.contains("does not exist"));
	}

	@Test
	void stateFollowsFromTheErrorClass() {
		SqlErrorMapping connect = map(new ErrorMessage.Builder().code((ErrorClasses.TCP << 16) | 1).message("refused").build());
		assertEquals("08001", connect.b);
		assertEquals(SqlErrorMapping.CONNECTION, connect.a);

		SqlErrorMapping data = map(new ErrorMessage.Builder().code((ErrorClasses.DATA_SOURCE << 16) | 4).message("bad").build());
		assertEquals("22023", data.b);
		assertEquals(SqlErrorMapping.DATA, data.a);

		SqlErrorMapping other = map(new ErrorMessage.Builder().code(0).message("x").build());
		assertEquals("HY000", other.b);
	}
}
