package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.nio.file.Files;
import java.sql.Types;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The connection to PostgreSQL through the SSH tunnel (UseSSH), through a firewall
 * (FirewallType) and over TLS, as the driver opens it from its settings. The SSH server is
 * Apache MINA SSHD on a free port of 127.0.0.1, with a throwaway host key and one user.
 */
class TunnelTest {

	private static SshServer ssh;
	private static KeyPair clientKey;

	@BeforeAll
	static void startSsh() throws Exception {
		ssh = SshServer.setUpDefaultServer();
		ssh.setHost("127.0.0.1");
		ssh.setPort(0);
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("hostkey", ".ser")));
		ssh.setPasswordAuthenticator((user, password, session) -> "tunnel".equals(user) && "tunnel-pw".equals(password));
		clientKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		ssh.setPublickeyAuthenticator((user, key, session) -> "keyed".equals(user) && key.equals(clientKey.getPublic()));
		ssh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		ssh.start();
	}

	@AfterAll
	static void stopSsh() throws Exception {
		ssh.stop(true);
	}

	private static String sshSettings() {
		return "UseSSH=true;SSHServer=127.0.0.1;SSHPort=" + ssh.getPort() + ";SSHUser=tunnel;SSHPassword=tunnel-pw;SSHAuthMode=Password;";
	}

	private static PgConnection open(String more) throws Exception {
		PgConnection pg = new PgConnection(new ConfigWrapper(TestServer.settings(System.getenv("PGPASSWORD"), more)));
		pg.connect();
		return pg;
	}

	private static int selectSeven(PgConnection pg) throws Exception {
		Connection2 r = pg.getOpenConnection().executeQuery("SELECT 7");
		assertTrue(r.next());
		return ((Number) r.getValue(0, Types.INTEGER)).intValue();
	}

	@Test
	void aQueryRunsThroughTheSshTunnel() throws Exception {
		PgConnection pg = open(sshSettings());
		try {
			assertEquals(7, selectSeven(pg));
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void aQueryRunsThroughTheSshTunnelWithLoginByKey() throws Exception {
		Path key = Files.createTempFile("client", ".pem");
		Files.write(key, ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(clientKey.getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
		PgConnection pg = open("UseSSH=true;SSHServer=127.0.0.1;SSHPort=" + ssh.getPort() + ";SSHUser=keyed;SSHAuthMode=PUBLIC_KEY;SSHClientCertType=PEMKEY_FILE;SSHClientCert=" + key + ";");
		try {
			assertEquals(7, selectSeven(pg));
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void aWrongServerFingerprintIsRefused() {
		assertThrows(Exception.class, () -> open(sshSettings() + "SSHServerFingerprint=SHA256:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA;").closeConnection());
	}

	@Test
	void theServerFingerprintIsMatched() throws Exception {
		String fingerprint = KeyUtils.getFingerPrint(ssh.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
		PgConnection pg = open(sshSettings() + "SSHServerFingerprint=" + fingerprint + ";");
		try {
			assertEquals(7, selectSeven(pg));
		} finally {
			pg.closeConnection();
		}
	}

	private static String env(String name) {
		String value = System.getenv(name);
		assumeTrue(value != null, "not given by .ci/run: " + name);
		return value;
	}

	@Test
	void aQueryRunsOverTlsWithTheServerCertificateChecked() throws Exception {
		PgConnection pg = open("UseSSL=true;SSLServerCert=" + env("PGSSLSERVERCERT") + ";");
		try {
			assertEquals(7, selectSeven(pg));
			Connection2 r = pg.getOpenConnection().executeQuery("SELECT ssl FROM pg_stat_ssl WHERE pid = pg_backend_pid()");
			assertTrue(r.next());
			assertEquals(Boolean.TRUE, r.getValue(0, Types.BOOLEAN));
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void tlsRunsInsideTheSshTunnel() throws Exception {
		PgConnection pg = open(sshSettings() + "UseSSL=true;SSLServerCert=" + env("PGSSLSERVERCERT") + ";");
		try {
			Connection2 r = pg.getOpenConnection().executeQuery("SELECT ssl FROM pg_stat_ssl WHERE pid = pg_backend_pid()");
			assertTrue(r.next());
			assertEquals(Boolean.TRUE, r.getValue(0, Types.BOOLEAN));
		} finally {
			pg.closeConnection();
		}
		String other = env("PGSSLOTHERCERT");
		assertThrows(Exception.class, () -> open(sshSettings() + "UseSSL=true;Timeout=3;SSLServerCert=" + other + ";").closeConnection());
	}

	@Test
	void aServerCertificateThatDoesNotMatchIsRefused() {
		String other = env("PGSSLOTHERCERT");
		assertThrows(Exception.class, () -> open("UseSSL=true;SSLServerCert=" + other + ";").closeConnection());
	}

	/** keytool of the running JDK, in a folder: its output, or a failure where it fails. */
	private static String keytool(Path dir, String... args) throws Exception {
		java.util.List<String> command = new java.util.ArrayList<String>();
		command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
		java.util.Collections.addAll(command, args);
		Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void aCertificateOfATrustedAuthorityForAnotherHostIsRefused() throws Exception {
		TestServer.settings("", "");
		Path dir = Files.createTempDirectory("tlsca");
		String[] store = { "-keystore", "server.p12", "-storepass", "changeit", "-storetype", "PKCS12" };
		keytool(dir, concat(new String[] { "-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=Test CA", "-ext", "bc:c" }, store));
		keytool(dir, concat(new String[] { "-genkeypair", "-alias", "leaf", "-keyalg", "RSA", "-dname", "CN=other.example" }, store));
		keytool(dir, concat(new String[] { "-certreq", "-alias", "leaf", "-file", "leaf.csr" }, store));
		keytool(dir, concat(new String[] { "-gencert", "-alias", "ca", "-infile", "leaf.csr", "-outfile", "leaf.crt", "-rfc", "-ext", "san=dns:other.example" }, store));
		keytool(dir, concat(new String[] { "-importcert", "-alias", "leaf", "-file", "leaf.crt", "-noprompt" }, store));
		keytool(dir, concat(new String[] { "-exportcert", "-alias", "ca", "-file", "ca.crt", "-rfc" }, store));
		keytool(dir, concat(new String[] { "-delete", "-alias", "ca" }, store));
		java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
		keys.load(Files.newInputStream(dir.resolve("server.p12")), "changeit".toCharArray());
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, "changeit".toCharArray());
		javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		// A server that answers the SSLRequest with 'S' and then runs TLS with the certificate for other.example.
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> {
				try (java.net.Socket plain = server.accept()) {
					plain.getInputStream().readNBytes(8);
					plain.getOutputStream().write('S');
					javax.net.ssl.SSLSocket tls = (javax.net.ssl.SSLSocket) context.getSocketFactory().createSocket(plain, null, true);
					tls.setUseClientMode(false);
					tls.startHandshake();
					tls.getInputStream().read();
				} catch (Exception ignored) {
					// the client refused the certificate
				}
			});
			serve.start();
			Exception refused = assertThrows(Exception.class, () -> open("Port=" + server.getLocalPort() + ";Timeout=5;UseSSL=true;SSLServerCert="
					+ dir.resolve("ca.crt") + ";").closeConnection());
			assertTrue(String.valueOf(refused.getMessage()).contains("not issued for 127.0.0.1"), refused.getMessage());
			serve.join(10000);
		}
	}

	private static String[] concat(String[] first, String[] second) {
		String[] all = java.util.Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	@Test
	void aQueryRunsThroughTheHttpProxy() throws Exception {
		PgConnection pg = open("FirewallType=TUNNEL;FirewallServer=127.0.0.1;FirewallPort=" + env("PGHTTPPROXYPORT") + ";");
		try {
			assertEquals(7, selectSeven(pg));
		} finally {
			pg.closeConnection();
		}
	}

	@Test
	void aQueryRunsThroughTheSocksProxy() throws Exception {
		for (String type : new String[] { "SOCKS5", "SOCKS4" }) {
			PgConnection pg = open("FirewallType=" + type + ";FirewallServer=127.0.0.1;FirewallPort=" + env("PGSOCKSPORT") + ";");
			try {
				assertEquals(7, selectSeven(pg), type);
			} finally {
				pg.closeConnection();
			}
		}
	}

	@Test
	void theSocks5ProxyTakesTheFirewallLoginAndRefusesAWrongPassword() throws Exception {
		String socks = "FirewallType=SOCKS5;FirewallServer=127.0.0.1;FirewallPort=" + env("PGSOCKSPORT") + ";FirewallUser=" + env("PGSOCKSUSER") + ";";
		PgConnection pg = open(socks + "FirewallPassword=" + env("PGSOCKSPASSWORD") + ";");
		try {
			assertEquals(7, selectSeven(pg));
		} finally {
			pg.closeConnection();
		}
		assertThrows(Exception.class, () -> open(socks + "FirewallPassword=wrong;").closeConnection());
	}
}
