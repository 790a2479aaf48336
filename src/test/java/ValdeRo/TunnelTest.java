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
