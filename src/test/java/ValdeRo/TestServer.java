package ValdeRo;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * Opens the engine's connection to the PostgreSQL server that .ci/run starts (PG* variables), as
 * the engine does: the settings read from a connection string, handed to PgConnection.
 */
final class TestServer {

	/** The settings of a connection to the server, with more properties after them (or ""). */
	static ConnectionProperties settings(String password, String more) {
		assumeTrue(System.getenv("PGHOST") != null, "no PostgreSQL server given (PGHOST)");
		return ConnectionProperties.parse("Server=" + System.getenv("PGHOST")
				+ ";Port=" + System.getenv("PGPORT") + ";Database=" + System.getenv("PGDATABASE")
				+ ";User=" + System.getenv("PGUSER") + ";Password='" + password.replace("'", "''") + "';" + more, null);
	}

	static PgConnection open(String password) throws Exception {
		PgConnection pg = new PgConnection(new ConfigWrapper(settings(password, "")));
		pg.connect();
		return pg;
	}

	static PgConnection open() throws Exception {
		return open(System.getenv("PGPASSWORD"));
	}
}
