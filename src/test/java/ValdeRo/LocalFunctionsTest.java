package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The SQL functions that the driver evaluates itself: with QueryPassthrough=false, a SELECT that
 * calls a function PostgreSQL does not have (SOUNDEX, DATENAME, JSON_SUM, LAST_N_MONTHS) runs
 * through PostgresStatementFactory as a LocalFunctionQuery, whose select list the function
 * classes compute (FunctionTable).
 */
class LocalFunctionsTest {

	/** Settings of a connection that a SELECT without FROM never opens. */
	private static final String NO_SERVER = "Server=127.0.0.1;Port=1;Database=d;User=u;Password=p;QueryPassthrough=false";

	private static Connection2 run(ConnectionProperties settings, String sql) throws Exception {
		AbstractTask task = new PostgresStatementFactory().createStatement(settings, 1, sql);
		assertEquals("LocalFunctionQuery", task.getClass().getSimpleName(), sql);
		return task.execute(new ColumnList());
	}

	private static Connection2 run(String sql) throws Exception {
		Connection2 rows = run(ConnectionProperties.parse(NO_SERVER, null), sql);
		assertTrue(rows.next());
		return rows;
	}

	@Test
	void textFunctionsOverTheRowsOfATable() throws Exception {
		ConnectionProperties settings = TestServer.settings(System.getenv("PGPASSWORD"), "QueryPassthrough=false");
		new PostgresStatementFactory().createStatement(settings, 1,
				"CREATE TABLE fn_people (id int PRIMARY KEY, name varchar(20))").execute(new ColumnList());
		try {
			new PostgresStatementFactory().createStatement(settings, 1,
					"INSERT INTO fn_people (id, name) VALUES (1, 'Robert'), (2, 'Tymczak'), (3, 'Lee')").execute(new ColumnList());
			Connection2 rows = run(settings, "SELECT id, SOUNDEX(name) AS code, REVERSE(name) FROM fn_people WHERE id < 3 ORDER BY id");
			StringBuilder seen = new StringBuilder();
			while (rows.next())
				seen.append(rows.getValue(0, Types.INTEGER)).append(' ').append(rows.getValue(1, Types.VARCHAR)).append(' ')
						.append(rows.getValue(2, Types.VARCHAR)).append(';');
			assertEquals("1 R163 treboR;2 T522 kazcmyT;", seen.toString());
			assertEquals("code", rows.getColumns()[1].getName());
		} finally {
			new PostgresStatementFactory().createStatement(settings, 1, "DROP TABLE fn_people").execute(new ColumnList());
		}
	}

	@Test
	void numberFunctions() throws Exception {
		Connection2 row = run("SELECT SOUNDEX('Rupert'), ROUND(2.567, 2), ROUND(-2.5), POWER(2, 10), POWER(NULL, 2)");
		assertEquals("R163", row.getValue(0, Types.VARCHAR));
		assertEquals(2.57, (Double) row.getValue(1, Types.DOUBLE), 1e-9);
		assertEquals(-3.0, (Double) row.getValue(2, Types.DOUBLE), 1e-9);
		assertEquals(1024.0, (Double) row.getValue(3, Types.DOUBLE), 1e-9);
		assertNull(row.getValue(4, Types.DOUBLE));
		Connection2 more = run("SELECT SOUNDEX('Jackson'), ROUND('1.23E-4', 6)");
		assertEquals("J250", more.getValue(0, Types.VARCHAR));
		assertEquals(1.23e-4, (Double) more.getValue(1, Types.DOUBLE), 1e-12);
		assertEquals("abc", run("SELECT SOUNDEX('x'), REPLACE('abc', '', 'x')").getValue(1, Types.VARCHAR));
	}

	@Test
	void dateFunctionsAndRelativeRanges() throws Exception {
		TimestampValue lastMonth = new TimestampValue();
		lastMonth.addMonths(-1);
		String inRange = TypeConverter.DEFAULT.formatTimestamp(lastMonth);
		Connection2 row = run("SELECT DATENAME('month', '2024-03-05'), DATENAME('weekday', '2024-03-05'), DATENAME('qq', '2024-08-01'),"
				+ " LAST_N_MONTHS(3, '" + inRange + "'), LAST_N_MONTHS(3, '2000-01-01'), LAST_N_MONTHS(3, NULL)");
		assertEquals("March", row.getValue(0, Types.VARCHAR));
		assertEquals("Tuesday", row.getValue(1, Types.VARCHAR));
		assertEquals("3", row.getValue(2, Types.VARCHAR));
		assertEquals("53", run("SELECT DATENAME('week', '2024-12-31')").getValue(0, Types.VARCHAR));
		assertEquals("-100:00:05", run("SELECT TIMEDIFF('2024-01-01 00:00:00', '2024-01-05 04:00:05')").getValue(0, Types.VARCHAR));
		assertEquals(Boolean.TRUE, row.getValue(3, Types.BOOLEAN));
		assertEquals(Boolean.FALSE, row.getValue(4, Types.BOOLEAN));
		assertNull(row.getValue(5, Types.BOOLEAN));
	}

	@Test
	void jsonFunctions() throws Exception {
		Connection2 row = run("SELECT JSON_SUM('{\"a\":[{\"p\":2},{\"p\":5.5}]}', '$.a[x].p'), JSON_SUM('[1,2,3]', '$'),"
				+ " JSON_MIN('{\"a\":[4,2,9]}', '$.a[x]'), JSON_SUM('[]', '$')");
		assertEquals(7.5, (Double) row.getValue(0, Types.DOUBLE), 1e-9);
		assertEquals(6.0, (Double) row.getValue(1, Types.DOUBLE), 1e-9);
		assertEquals(2.0, (Double) row.getValue(2, Types.DOUBLE), 1e-9);
		assertNull(row.getValue(3, Types.DOUBLE));
		assertEquals(30.0, (Double) run("SELECT JSON_SUM('{\"a\":[1,2,3],\"b\":[10,20]}', '$.b')").getValue(0, Types.DOUBLE), 1e-9);
	}

	@Test
	void wrongArgumentsGiveTheFunctionsErrors() throws Exception {
		Exception count = assertThrows(SqlException.class, () -> run("SELECT SOUNDEX('a', 'b')"));
		assertEquals("The function SOUNDEX requires 1 argument(s), but 2 were given.", count.getMessage());
		Exception between = assertThrows(SqlException.class, () -> run("SELECT DATENAME('month')"));
		assertEquals("The function DATENAME requires 2 argument(s), but 1 were given.", between.getMessage());
		Exception number = assertThrows(SqlException.class, () -> run("SELECT SOUNDEX('x'), DEGREES('abc')"));
		assertEquals("The function DEGREES requires a number, but abc was given.", number.getMessage());
		Exception conversion = assertThrows(SqlException.class, () -> run("SELECT SOUNDEX('x'), POWER('two', 2)"));
		assertTrue(conversion.getMessage().contains("[two]"), conversion.getMessage());
		Exception part = assertThrows(SqlException.class, () -> run("SELECT DATENAME('fortnight', '2024-03-05')"));
		assertEquals("Invalid date-part string.", part.getMessage());
	}

	@Test
	void functionsPostgreSqlHasStayWithIt() throws Exception {
		ConnectionProperties settings = ConnectionProperties.parse(NO_SERVER, null);
		assertEquals("SelectQueryTask", new PostgresStatementFactory().createStatement(settings, 1, "SELECT ROUND(2.5), REVERSE('a')")
				.getClass().getSimpleName());
		assertEquals("JsonFunctionStatement", new PostgresStatementFactory().createStatement(
				ConnectionProperties.parse(NO_SERVER.replace("false", "true"), null), 1, "SELECT SOUNDEX('a')")
				.getClass().getSimpleName());
	}
}
