package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The OAuth connection layer keeps the credentials its provider gets in the credentials file. */
class OAuthConnectionTest {

	@TempDir
	Path dir;

	@Test
	void credentialsAreSavedEncryptedAndReadBackByTheNextConnection() throws Exception {
		final int[] fetched = new int[1];
		TokenProvider provider = new TokenProvider() {
			public AuthHandler createHandler() {
				return new AuthHandler() {
					public String getName() { return "GetCredentials"; }
					public void handle(Query2 run) {
						fetched[0]++;
						run.getOutput().set("credentialstoken", "_accesskey=AK1;_secretkey=SK1");
						run.getOutput().set("credentialsexpiresin", "3600");
					}
				};
			}
			public AuthHandler createSecondaryHandler() { return null; }
			public boolean supports(DatabaseConnection connection) { return true; }
		};
		String location = dir.resolve("OAuthSettings.txt").toString();
		ConnectionProperties first = new ConnectionProperties();
		first.set("OAuthSettingsLocation", location);
		new OAuthConnection(first, null, provider).getCatalogs();
		assertEquals("AK1", first.get("_accesskey"));
		assertTrue(new CredentialStore(location).read("credentials").startsWith("encrypted:AES256PKNEW:"));
		assertFalse(new String(Files.readAllBytes(dir.resolve("OAuthSettings.txt")), "UTF-8").contains("AK1"));

		ConnectionProperties second = new ConnectionProperties();
		second.set("OAuthSettingsLocation", location);
		new OAuthConnection(second, null, provider).getCatalogs();
		assertEquals("SK1", second.get("_secretkey"));
		assertEquals(1, fetched[0]);
	}
}
