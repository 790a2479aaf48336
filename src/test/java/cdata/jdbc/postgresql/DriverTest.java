package cdata.jdbc.postgresql;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.jupiter.api.Test;

/**
 * The driver as a JDBC program uses it: connections from DriverManager and the data sources, on
 * the PostgreSQL server that .ci/run starts (PG* variables).
 */
class DriverTest {

	private static String url(String password) {
		assumeTrue(System.getenv("PGHOST") != null, "no PostgreSQL server given (PGHOST)");
		return "jdbc:postgresql:Server=" + System.getenv("PGHOST") + ";Port=" + System.getenv("PGPORT") + ";Database="
				+ System.getenv("PGDATABASE") + ";User=" + System.getenv("PGUSER") + ";Password='" + password + "'";
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(url(System.getenv("PGPASSWORD")));
	}

	@Test
	void queryGivesRowsAndTheirMetadata() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			ResultSet r = s.executeQuery("SELECT 7 AS n, 'seven'::varchar(10) AS word, 1.25::numeric(6,2) AS price, NULL::int AS none");
			ResultSetMetaData m = r.getMetaData();
			assertEquals(4, m.getColumnCount());
			assertEquals("word", m.getColumnLabel(2));
			assertEquals(Types.INTEGER, m.getColumnType(1));
			assertEquals(Types.VARCHAR, m.getColumnType(2));
			assertEquals(10, m.getPrecision(2));
			assertEquals(6, m.getPrecision(3));
			assertEquals(2, m.getScale(3));
			assertTrue(r.next());
			assertEquals(7, r.getInt("N"));
			assertEquals("seven", r.getString(2));
			assertEquals(new BigDecimal("1.25"), r.getBigDecimal("price"));
			assertEquals(0, r.getInt(4));
			assertTrue(r.wasNull());
			assertFalse(r.next());
			assertEquals("07009", assertThrows(SQLException.class, () -> r.getString(5)).getSQLState());
		}
	}

	@Test
	void updatesGiveTheirCountsInBatchesAndTheGeneratedKey() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS d_rows");
			s.execute("CREATE TABLE d_rows (id serial PRIMARY KEY, name text)");
			try {
				assertEquals(2, s.executeUpdate("INSERT INTO d_rows (name) VALUES ('a'), ('b')"));
				assertEquals(1, s.executeUpdate("INSERT INTO d_rows (name) VALUES ('c')", Statement.RETURN_GENERATED_KEYS));
				ResultSet key = s.getGeneratedKeys();
				assertTrue(key.next());
				assertEquals(3, key.getLong(1));
				s.addBatch("UPDATE d_rows SET name = 'x' WHERE id < 3");
				s.addBatch("DELETE FROM d_rows WHERE id = 3");
				assertArrayEquals(new int[] { 2, 1 }, s.executeBatch());
				s.addBatch("DELETE FROM d_rows");
				s.addBatch("DELETE FROM no_such_table");
				BatchUpdateException e = assertThrows(BatchUpdateException.class, s::executeBatch);
				assertArrayEquals(new int[] { 2 }, e.getUpdateCounts());
				assertTrue(s.execute("SELECT 1; SELECT 2"));
				assertTrue(s.getMoreResults());
				ResultSet second = s.getResultSet();
				assertTrue(second.next());
				assertEquals(2, second.getInt(1));
				assertFalse(s.getMoreResults());
				assertEquals(-1, s.getUpdateCount());
			} finally {
				s.execute("DROP TABLE d_rows");
			}
		}
	}

	@Test
	void transactionRollsBackWhenAutoCommitIsOff() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.execute("CREATE TEMP TABLE d_tx (n int)");
			c.setAutoCommit(false);
			s.executeUpdate("INSERT INTO d_tx VALUES (1)");
			c.rollback();
			s.executeUpdate("INSERT INTO d_tx VALUES (2)");
			c.commit();
			c.setAutoCommit(true);
			ResultSet r = s.executeQuery("SELECT sum(n) FROM d_tx");
			assertTrue(r.next());
			assertEquals(2, r.getInt(1));
			assertEquals("25000", assertThrows(SQLException.class, c::commit).getSQLState());
		}
	}

	@Test
	void preparedStatementBindsValuesOfSeveralTypes() throws Exception {
		try (Connection c = connect()) {
			assertEquals(2, c.prepareStatement("SELECT ?::int WHERE ? LIKE 'a?'").getParameterMetaData().getParameterCount());
			PreparedStatement p = c.prepareStatement("SELECT ?::int + 1, ?::text || '!', ?::numeric * 2, ?::date, ?::boolean, ?::text IS NULL");
			p.setInt(1, 41);
			p.setString(2, "hi");
			p.setBigDecimal(3, new BigDecimal("1.5"));
			p.setDate(4, Date.valueOf("2024-02-29"));
			p.setBoolean(5, true);
			p.setNull(6, Types.VARCHAR);
			ResultSet r = p.executeQuery();
			assertTrue(r.next());
			assertEquals(42, r.getInt(1));
			assertEquals("hi!", r.getString(2));
			assertEquals(0, new BigDecimal("3.0").compareTo(r.getBigDecimal(3)));
			assertEquals(Date.valueOf("2024-02-29"), r.getDate(4));
			assertTrue(r.getBoolean(5));
			assertTrue(r.getBoolean(6));
			ParameterMetaData m = p.getParameterMetaData();
			assertEquals(6, m.getParameterCount());
			assertEquals(Types.INTEGER, m.getParameterType(1));
			assertEquals(Types.DATE, m.getParameterType(4));
			assertEquals(ParameterMetaData.parameterModeIn, m.getParameterMode(2));
			assertEquals("22018", assertThrows(SQLException.class, () -> p.setObject(1, "forty", Types.INTEGER)).getSQLState());
			ResultSet t = c.createStatement().executeQuery("SELECT 'infinity'::timestamp, TIMESTAMP '0044-03-15 10:00:00 BC'");
			assertTrue(t.next());
			assertEquals("infinity", t.getString(1));
			assertEquals("-0043-03-15 10:00:00.000000", t.getString(2));
			PreparedStatement back = c.prepareStatement("SELECT ?::timestamp = 'infinity'::timestamp");
			back.setTimestamp(1, t.getTimestamp(1));
			ResultSet b = back.executeQuery();
			assertTrue(b.next());
			assertTrue(b.getBoolean(1));
		}
	}

	@Test
	void callableStatementReadsOutValuesAndRows() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.execute("CREATE OR REPLACE PROCEDURE d_double(a int, INOUT b int) LANGUAGE plpgsql AS $$ BEGIN b := a * 2; END $$");
			s.execute("CREATE OR REPLACE FUNCTION d_upto(n int) RETURNS TABLE(i int) LANGUAGE sql AS $$ SELECT generate_series(1, n) $$");
			try {
				CallableStatement call = c.prepareCall("{call d_double(?, ?)}");
				call.setInt(1, 21);
				call.setNull(2, Types.INTEGER);
				call.registerOutParameter(2, Types.INTEGER);
				assertFalse(call.execute());
				assertEquals(42, call.getInt(2));
				assertEquals(42, call.getInt("b"));
				assertEquals(ParameterMetaData.parameterModeInOut, call.getParameterMetaData().getParameterMode(2));
				assertEquals("07009", assertThrows(SQLException.class, () -> call.getInt(1)).getSQLState());
				CallableStatement rows = c.prepareCall("{call d_upto(?)}");
				rows.setInt(1, 3);
				ResultSet r = rows.executeQuery();
				int sum = 0;
				while (r.next())
					sum += r.getInt("i");
				assertEquals(6, sum);
				CallableStatement spaced = c.prepareCall(" {call d_upto(?)}");
				spaced.setInt(1, 2);
				assertTrue(spaced.executeQuery().next());
			} finally {
				s.execute("DROP PROCEDURE d_double");
				s.execute("DROP FUNCTION d_upto");
			}
		}
	}

	@Test
	void databaseMetaDataListsTheTestsObjects() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE d_parent (id int PRIMARY KEY, label varchar(20) NOT NULL)");
			s.execute("CREATE TABLE d_child (id int PRIMARY KEY, parent int REFERENCES d_parent(id))");
			s.execute("CREATE OR REPLACE PROCEDURE d_proc(x int) LANGUAGE plpgsql AS $$ BEGIN END $$");
			try {
				DatabaseMetaData m = c.getMetaData();
				assertEquals("PostgreSQL", m.getDatabaseProductName());
				assertTrue(m.getDatabaseMajorVersion() >= 10);
				List<String> tables = new ArrayList<String>();
				ResultSet r = m.getTables(null, "public", "d\\_%", new String[] { "TABLE" });
				while (r.next())
					tables.add(r.getString("TABLE_NAME"));
				assertEquals(List.of("d_child", "d_parent"), tables.stream().sorted().toList());
				r = m.getColumns(null, "public", "d_parent", "%");
				assertTrue(r.next());
				assertEquals("id", r.getString("COLUMN_NAME"));
				assertTrue(r.next());
				assertEquals(Types.VARCHAR, r.getInt("DATA_TYPE"));
				assertEquals(20, r.getInt("COLUMN_SIZE"));
				assertEquals(DatabaseMetaData.columnNoNulls, r.getInt("NULLABLE"));
				assertEquals(2, r.getInt("ORDINAL_POSITION"));
				r = m.getPrimaryKeys(null, "public", "d_parent");
				assertTrue(r.next());
				assertEquals("id", r.getString("COLUMN_NAME"));
				r = m.getImportedKeys(null, "public", "d_child");
				assertTrue(r.next());
				assertEquals("d_parent", r.getString("PKTABLE_NAME"));
				assertEquals("parent", r.getString("FKCOLUMN_NAME"));
				r = m.getExportedKeys(null, "public", "d_parent");
				assertTrue(r.next());
				assertEquals("d_child", r.getString("FKTABLE_NAME"));
				r = m.getProcedures(null, "public", "d_proc");
				assertTrue(r.next());
				assertEquals(DatabaseMetaData.procedureNoResult, r.getShort("PROCEDURE_TYPE"));
				r = m.getProcedureColumns(null, "public", "d_proc", "%");
				assertTrue(r.next());
				assertEquals("x", r.getString("COLUMN_NAME"));
				assertEquals(Types.INTEGER, r.getInt("DATA_TYPE"));
				r = m.getTypeInfo();
				List<String> types = new ArrayList<String>();
				while (r.next())
					types.add(r.getString("TYPE_NAME"));
				assertTrue(types.containsAll(List.of("VARCHAR", "NUMERIC", "DATE", "VARBINARY")), types.toString());
			} finally {
				s.execute("DROP TABLE d_child, d_parent");
				s.execute("DROP PROCEDURE d_proc");
			}
		}
	}

	@Test
	void foreignKeysKeepToTheSchemasTheConnectionShows() throws Exception {
		try (Connection c = connect(); Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA d_hidden");
			s.execute("CREATE TABLE d_parent (id int PRIMARY KEY)");
			s.execute("CREATE TABLE d_child (id int PRIMARY KEY, parent int REFERENCES d_parent(id))");
			s.execute("CREATE TABLE d_hidden.d_child (id int PRIMARY KEY, parent int REFERENCES d_parent(id))");
			try {
				for (String shown : new String[] { "BrowsableSchemas=public", "IgnoredSchemas=d_hidden", "Visibility=SELECT" }) {
					try (Connection limited = DriverManager.getConnection(url(System.getenv("PGPASSWORD")) + ";" + shown)) {
						List<String> children = new ArrayList<String>();
						ResultSet r = limited.getMetaData().getExportedKeys(null, "public", "d_parent");
						while (r.next())
							children.add(r.getString("FKTABLE_SCHEM") + "." + r.getString("FKTABLE_NAME"));
						r = limited.getMetaData().getImportedKeys(null, null, null);
						while (r.next())
							if (r.getString("PKTABLE_NAME").equals("d_parent"))
								children.add(r.getString("FKTABLE_SCHEM"));
						assertEquals(shown.startsWith("Visibility") ? List.of("d_hidden", "d_hidden.d_child", "public", "public.d_child")
								: List.of("public", "public.d_child"), children.stream().sorted().toList(), shown);
					}
				}
			} finally {
				s.execute("DROP SCHEMA d_hidden CASCADE");
				s.execute("DROP TABLE d_child, d_parent");
			}
		}
	}

	@Test
	void pooledConnectionStaysOpenWhenItsLogicalConnectionCloses() throws Exception {
		url("");
		PostgreSQLConnectionPoolDataSource source = new PostgreSQLConnectionPoolDataSource();
		source.setServer(System.getenv("PGHOST"));
		source.setPort(Integer.parseInt(System.getenv("PGPORT")));
		source.setDatabase(System.getenv("PGDATABASE"));
		source.setUser(System.getenv("PGUSER"));
		source.setPassword(System.getenv("PGPASSWORD"));
		PooledConnection pooled = source.getPooledConnection();
		List<String> events = new ArrayList<String>();
		pooled.addConnectionEventListener(new ConnectionEventListener() {
			public void connectionClosed(ConnectionEvent event) { events.add("closed"); }
			public void connectionErrorOccurred(ConnectionEvent event) { events.add("error"); }
		});
		Connection logical = pooled.getConnection();
		logical.createStatement().execute("SELECT 1");
		logical.close();
		assertEquals(List.of("closed"), events);
		ResultSet r = pooled.getConnection().createStatement().executeQuery("SELECT 2");
		assertTrue(r.next());
		pooled.close();
		assertEquals("08003", assertThrows(SQLException.class, logical::createStatement).getSQLState());
	}

	@Test
	void errorsCarryTheirStates() throws Exception {
		String url = url(System.getenv("PGPASSWORD"));
		assertEquals("HY024", assertThrows(SQLException.class, () -> DriverManager.getConnection(url + ";NoSuchSetting=1")).getSQLState());
		assertEquals("28P01", assertThrows(SQLException.class, () -> DriverManager.getConnection(url("wrong"))).getSQLState());
		Connection c = connect();
		Statement s = c.createStatement();
		assertEquals("42P01", assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM d_missing")).getSQLState());
		s.execute("CREATE TEMP TABLE d_named (name text NOT NULL)");
		assertEquals("23502", assertThrows(SQLException.class, () -> s.executeUpdate("INSERT INTO d_named (name) VALUES (NULL)")).getSQLState());
		c.close();
		assertTrue(c.isClosed());
		assertEquals("08003", assertThrows(SQLException.class, () -> s.executeQuery("SELECT 1")).getSQLState());
		assertEquals("08003", assertThrows(SQLException.class, c::createStatement).getSQLState());
	}

	@Test
	void licenceCommandRefusesTheKey() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			PostgreSQLDriver.main(new String[] { "--license", "--name", "Ann", "--email", "ann@example.com", "--key", "ABCD-1234" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Invalid product key"), printed.toString());
	}
}
