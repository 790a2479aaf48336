package ValdeRo;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Opens the engine's connection to the PostgreSQL server that .ci/run starts (PG* variables), as
 * the engine does: the settings read from a connection string, handed to PgConnection.
 */
final class TestServer {

	static PgConnection open(String password) throws Exception {
		assumeTrue(System.getenv("PGHOST") != null, "no PostgreSQL server given (PGHOST)");
		ConnectionProperties settings = ConnectionProperties.parse("Server=" + System.getenv("PGHOST")
				+ ";Port=" + System.getenv("PGPORT") + ";Database=" + System.getenv("PGDATABASE")
				+ ";User=" + System.getenv("PGUSER") + ";Password='" + password.replace("'", "''") + "'", null);
		PgConnection pg = new PgConnection(new ConfigWrapper(settings));
		pg.connect();
		return pg;
	}

	static PgConnection open() throws Exception {
		return open(System.getenv("PGPASSWORD"));
	}
}
