package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/**
 * The server side of a TLS session (TlsSession over TlsEngine) with the JDK's TLS client: the
 * server certificate and key are those .ci/run makes for PostgreSQL.
 */
class TlsSessionTest {

	/** The context of one connection: its records go to the socket. */
	private static final class Context extends TlsContext {
		private final byte[] keyMaterial;
		private final OutputStream out;
		final StringBuilder warnings = new StringBuilder();

		Context(byte[] keyMaterial, OutputStream out) {
			this.keyMaterial = keyMaterial;
			this.out = out;
		}

		public boolean contains(String id) { return true; }
		public Object lookup(String key) { return null; }
		public boolean accepts(String key) { return true; }
		public HostInfo lookupHostInfo(String host) { return null; }
		public String getAddress(Object id) { return "127.0.0.1"; }
		public int getPort(Object id) { return 0; }
		public void recordFailedHost(String address) { }
		public Object[] getSessionParams() { return null; }
		public byte[] getKeyMaterial() { return keyMaterial; }
		public String getCipherSuites() { return ""; }
		public void onWarning(String id, String message) { warnings.append(message); }
		public void onAlert(String id, int code, String message) { }

		public void onRecord(String id, byte[] data, int offset, int length) {
			try {
				out.write(data, offset, length);
				out.flush();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Test
	void aTlsClientTalksWithTheServerSideSession() throws Exception {
		String certFile = System.getenv("PGSSLSERVERCERT");
		assumeTrue(certFile != null, "not given by .ci/run: PGSSLSERVERCERT");
		Path cert = Paths.get(certFile);
		ByteArrayOutputStream material = new ByteArrayOutputStream();
		material.write(Files.readAllBytes(cert));
		material.write(Files.readAllBytes(cert.resolveSibling("server.key")));
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(Files.newInputStream(cert)));
		TrustManagerFactory trusting = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trusting.init(trust);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, trusting.getTrustManagers(), null);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<String> reply = CompletableFuture.supplyAsync(() -> {
				try (Socket c = client.getSocketFactory().createSocket("127.0.0.1", server.getLocalPort())) {
					c.getOutputStream().write("ping".getBytes(StandardCharsets.US_ASCII));
					byte[] answer = new byte[4];
					new DataInputStream(c.getInputStream()).readFully(answer);
					return new String(answer, StandardCharsets.US_ASCII);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			try (Socket s = server.accept()) {
				TlsSession session = new TlsSession("c1", new Context(material.toByteArray(), s.getOutputStream()));
				ByteArrayOutputStream plain = new ByteArrayOutputStream();
				session.setRecordHandler(plain::write);
				session.onConnect();
				byte[] buffer = new byte[1 << 14];
				int n;
				while (plain.size() < 4 && (n = s.getInputStream().read(buffer)) > 0)
					session.onCipherData(buffer, 0, n);
				assertEquals("ping", plain.toString("US-ASCII"));
				session.onPlainData("pong".getBytes(StandardCharsets.US_ASCII), 0, 4);
				assertEquals("pong", reply.get(10, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	void keyMaterialWithoutACertificateAndKeyIsReported() throws Exception {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Context context = new Context("no PEM here".getBytes(StandardCharsets.US_ASCII), sent);
		new TlsSession("c1", context).onConnect();
		assertEquals(0, sent.size());
		assertTrue(context.warnings.toString().contains("no certificate and PKCS#8 private key"), context.warnings.toString());
	}
}
