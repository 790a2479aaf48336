package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The network components: the FTP server on loopback, the HL7 header parser, a QUIC frame and a
 * DNS record.
 */
class NetworkComponentsTest {

	@TempDir
	Path home;

	/** Accepts user "test" with password "secret" and gives it the temporary directory. */
	private FtpServer startFtp() {
		FtpServerListener listener = new FtpServerListener() {
			@Override
			public void notifyAccess(String id, String host, int port, String user, String password, String[] homeDir, String[] accessPath, boolean[] accept) {
				accept[0] = "test".equals(user) && "secret".equals(password);
				homeDir[0] = home.toString();
			}
		};
		FtpServer server = new FtpServer(listener, null);
		server.setLocalHost("127.0.0.1");
		server.setLocalPort(0);
		server.setListening(true);
		return server;
	}

	@Test
	void ftpServerLogsInListsAndSendsAFile() throws Exception {
		Files.write(home.resolve("hello.txt"), "hello, ftp".getBytes(StandardCharsets.UTF_8));
		FtpServer server = startFtp();
		try {
			String base = "ftp://test:secret@127.0.0.1:" + server.getLocalPort() + "/";
			try (InputStream in = new URL(base + "hello.txt").openStream()) {
				assertEquals("hello, ftp", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			try (InputStream in = new URL(base + ";type=d").openStream()) {
				String listing = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				assertTrue(listing.startsWith("-rw-r--r--") && listing.contains(" 10 ") && listing.endsWith(" hello.txt"), listing);
			}
		} finally {
			server.shutdown();
		}
	}

	@Test
	void ftpServerRefusesUnknownCommandsBadLogonsAndCommandsBeforeLogon() throws Exception {
		FtpServer server = startFtp();
		try (Socket s = new Socket("127.0.0.1", server.getLocalPort())) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			OutputStream out = s.getOutputStream();
			assertTrue(in.readLine().startsWith("220 "));
			assertTrue(command(out, in, "FOO bar").startsWith("500 "));
			assertTrue(command(out, in, "LIST").startsWith("530 "));
			assertTrue(command(out, in, "USER test").startsWith("331 "));
			assertTrue(command(out, in, "PASS wrong").startsWith("530 "));
			assertTrue(command(out, in, "USER test").startsWith("331 "));
			assertTrue(command(out, in, "PASS secret").startsWith("230 "));
			assertTrue(command(out, in, "CWD ../..").startsWith("250 "));
			assertEquals("257 \"/\" is the current directory.", command(out, in, "PWD"));
			assertTrue(command(out, in, "RETR missing.txt").startsWith("550 "));
			assertTrue(command(out, in, "QUIT").startsWith("221 "));
		} finally {
			server.shutdown();
		}
	}

	private static String command(OutputStream out, BufferedReader in, String line) throws Exception {
		out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
		return in.readLine();
	}

	@Test
	void hl7HeaderIsSplitIntoFieldsAndComponents() {
		Hl7Parser parser = new Hl7Parser();
		Hl7Segment msh = parser.readValue(new InputContext(),
				"MSH|^~\\&|SendApp|SendFac|RecApp|RecFac|20240101120000||ADT^A01|MSG00001|P|2.5");
		assertEquals("MSH", msh.getName());
		assertEquals("|", msh.getFieldValue(0));
		assertEquals("^~\\&", msh.getFieldValue(1));
		assertEquals("SendApp", msh.getFieldValue(2));
		assertEquals(2, msh.getField(8).getComponentCount());
		assertEquals("ADT_A01", parser.formatFourth(msh));
		assertEquals("MSG00001", parser.formatThird(msh));
		parser.releaseValue(msh);
		assertEquals("2.5", parser.getName());
	}

	@Test
	void malformedHl7MessagesGiveTheParsersErrors() {
		Hl7Parser parser = new Hl7Parser();
		assertEquals(1003, assertThrows(Asn1Exception.class, () -> parser.readValue(new InputContext(), "PID|1||12345")).getErrorCode());
		assertEquals(1102, assertThrows(Asn1Exception.class, () -> parser.readValue(new InputContext(), "MSH|^~\\&")).getErrorCode());
		Hl7Segment shortMsh = parser.readValue(new InputContext(), "MSH|^~\\&|App|Fac");
		assertEquals(1102, assertThrows(Asn1Exception.class, () -> parser.releaseValue(shortMsh)).getErrorCode());
	}

	@Test
	void quicStopSendingFrameIsEncodedAndDecoded() {
		FrameBuffer out = new FrameBuffer();
		new StopSendingFrame(4, 0x1234).writeTo(out);
		assertArrayEquals(new byte[] { 5, 4, 0x52, 0x34 }, out.toByteArray());

		FrameBuffer in = new FrameBuffer(out.toByteArray());
		assertEquals(5, in.readVarLong());
		StopSendingFrame frame = new StopSendingFrame();
		frame.readFrom(in);
		assertEquals(4, frame.streamId);
		assertEquals(0x1234, frame.appErrorCode);
	}

	@Test
	void dnsMxRecordIsDecodedIntoItsFields() {
		byte[] rdata = { 0, 10, 4, 'm', 'a', 'i', 'l', 7, 'e', 'x', 'a', 'm', 'p', 'l', 'e', 3, 'c', 'o', 'm', 0 };
		DnsRecord mx = new DnsRecord(rdata, 0, rdata.length, "example.com", rdata.length, 15);
		assertEquals("MX", mx.getTypeName());
		assertEquals(2, mx.getFieldCount());
		mx.setFieldIndex(0);
		assertEquals("PREFERENCE", mx.getFieldName());
		assertEquals("10", mx.getFieldString());
		mx.setFieldIndex(1);
		assertEquals("mail.example.com", mx.getFieldString());
		assertEquals(221, assertThrows(AsnException.class, () -> mx.setFieldIndex(2)).getErrorCode());
	}

	@Test
	void boxClientSendsItsRequestAndRefusesAnErrorAnswer() throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		String[] seen = new String[2];
		server.createContext("/", ex -> {
			seen[0] = ex.getRequestHeaders().getFirst("Authorization");
			seen[1] = ex.getRequestURI().getRawQuery();
			byte[] b = "{\"code\":\"unauthorized\",\"message\":\"bad token\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(401, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			BoxApiClient box = new BoxApiClient(null, null);
			box.setAuthorization("tok");
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/folders/0?fields=name,size";
			AsnException e = assertThrows(AsnException.class, () -> box.makeRequest(url, 0, new byte[0], 0, false));
			assertEquals(603, e.getErrorCode());
			assertTrue(e.getMessage().contains("Server Error [unauthorized]: bad token"), e.getMessage());
			assertEquals("Bearer tok", seen[0]);
			assertEquals("fields=name%2Csize", seen[1]);
		} finally {
			server.stop(0);
		}
	}
}
