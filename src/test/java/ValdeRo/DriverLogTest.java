package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver's log (Logfile, Verbosity): what a connection writes to it, and the secrets that
 * never appear in it.
 */
class DriverLogTest {

	@TempDir
	Path dir;

	private static String url(String password, String more) {
		assumeTrue(System.getenv("PGHOST") != null, "no PostgreSQL server given (PGHOST)");
		return "jdbc:postgresql:Server=" + System.getenv("PGHOST") + ";Port=" + System.getenv("PGPORT")
				+ ";Database=" + System.getenv("PGDATABASE") + ";User=" + System.getenv("PGUSER")
				+ ";Password=" + password + ";" + more;
	}

	@Test
	void logFileHoldsTheConnectionTheStatementsAndTheErrors() throws Exception {
		String password = System.getenv("PGPASSWORD");
		Path log = dir.resolve("driver.log");
		try (Connection c = DriverManager.getConnection(url(password, "Logfile=" + log + ";Verbosity=3"));
				Statement s = c.createStatement()) {
			s.executeQuery("SELECT 1").close();
			assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM no_such_table_of_the_log"));
		}
		String text = Files.readString(log, StandardCharsets.UTF_8);
		assertTrue(text.contains("Connection opened: "), text);
		assertTrue(text.contains("Executing: SELECT 1"), text);
		assertTrue(text.contains("\tError: ["), text);
		assertFalse(text.contains(password), text);

		Path hidden = dir.resolve("hidden.log");
		DriverManager.getConnection(url(password, "Logfile=" + hidden + ";HideConnectionStringInLog=true")).close();
		String line = Files.readString(hidden, StandardCharsets.UTF_8);
		assertTrue(line.contains("Connection opened."), line);
		assertFalse(line.contains("Server="), line);
	}

	@Test
	void authLogHidesThePasswordAndTheTokenSecrets() throws Exception {
		Path log = dir.resolve("auth.log");
		ConnectionProperties settings = ConnectionProperties.parse(
				"Server=localhost;User=u;Password=pw-1234;Logfile=" + log + ";Verbosity=1", null);
		SecretMaskingLogger sso = settings.getSecretMaskingLogger();
		sso.log(1, "token response {\"clientSecret\":\"cs-99\",\"accessToken\":\"at-77\"} for pw-1234");
		sso.log(1, "<refreshToken>rt-55</refreshToken>", "Azure");
		sso.log(2, "not written at Verbosity 1", "");
		String text = Files.readString(log, StandardCharsets.UTF_8);
		assertTrue(text.contains("[SSO] token response {\"clientSecret\":******\",\"accessToken\":******\"} for ******"), text);
		assertTrue(text.contains("[SSOAzure] <refreshToken>******</refreshToken>"), text);
		for (String secret : new String[] { "cs-99", "at-77", "rt-55", "pw-1234", "not written" }) {
			assertFalse(text.contains(secret), text);
		}
	}

	@Test
	void loggersWriteThroughTheirTargetsWithTheSettingsSecretsHidden() throws Exception {
		Path file = dir.resolve("target.log");
		LogWrapper wrapper = new LogWrapper(this, null);
		wrapper.log(1, "nothing written without a target", "");
		wrapper.setLogTarget(file.toString());
		wrapper.log(1, "Server=h;Password=pw-42;User=u", "Auth");
		LogSink sink = new LogSink("forwarded", dir.resolve("sink.log").toString(), LogSink.FILE);
		new LogForwarder(sink, null).log(1, "forwarded entry");
		String text = Files.readString(file, StandardCharsets.UTF_8);
		assertTrue(text.contains("[Auth] Server=h;Password=******;User=u"), text);
		assertFalse(text.contains("pw-42") || text.contains("nothing written"), text);
		assertTrue(Files.readString(dir.resolve("sink.log"), StandardCharsets.UTF_8).contains("forwarded entry"));
	}
}
