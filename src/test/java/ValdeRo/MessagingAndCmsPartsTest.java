package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * CMS and DigestInfo structures, the copy stream, the settings of
 * the protocol and AS2 components, and the AMQP link's blocking rules.
 */
class MessagingAndCmsPartsTest {

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	void sectionWriterWritesAndReadsADigestInfo() {
		byte[] digest = new byte[32];
		Arrays.fill(digest, (byte) 7);
		SectionWriter out = new SectionWriter();
		out.header.algorithm.algorithmOid = "2.16.840.1.101.3.4.2.1";
		out.header.algorithm.parameters = new byte[] { 5, 0 };
		out.body.content = digest;
		ByteWriter w = new ByteWriter();
		out.writeTo(w);
		byte[] der = w.toByteArray();
		// the DigestInfo prefix of SHA-256 that PKCS #1 v1.5 signatures carry
		assertArrayEquals(hex("3031300d060960864801650304020105000420"), Arrays.copyOf(der, 19));

		SectionWriter in = new SectionWriter();
		int pos = in.parse(Arrays.copyOf(der, 30), 0);
		assertFalse(in.present);
		assertEquals(der.length, in.parse(der, pos));
		assertTrue(in.present);
		assertEquals("2.16.840.1.101.3.4.2.1", in.header.algorithm.algorithmOid);
		assertArrayEquals(digest, in.body.content);
	}

	@Test
	void sessionInfoReadsAKeyAgreeRecipientInfo() {
		AsnBuilder b = new AsnBuilder();
		b.beginConstructed(0xA1);
		b.writeInteger(3);
		b.beginConstructed(0xA0);
		b.beginConstructed(0xA1); // originatorKey
		b.beginSequence();
		b.writeOid("1.2.840.10045.2.1");
		b.endSequence();
		b.writeBitString(new byte[] { 4, 1, 2 });
		b.endConstructed();
		b.endConstructed();
		b.beginConstructed(0xA1);
		b.writeOctetString(new byte[] { 9 });
		b.endConstructed();
		b.beginSequence();
		b.writeOid("2.16.840.1.101.3.4.1.5");
		b.endSequence();
		b.beginSequence();
		b.beginSequence(); // a recipient by its key identifier
		b.beginConstructed(0xA0);
		b.writeOctetString(new byte[] { 1, 1 });
		b.endConstructed();
		b.writeOctetString(new byte[] { 0x55, 0x66 });
		b.endSequence();
		b.endSequence();
		b.endConstructed();

		SessionInfo info = new SessionInfo();
		info.decode(new ByteReader(b.toByteArray()), 0xA1);
		assertEquals(3, info.version);
		assertEquals("1.2.840.10045.2.1", info.info.keyAlgorithm.algorithmOid);
		assertArrayEquals(new byte[] { 4, 1, 2 }, info.info.publicKey);
		assertArrayEquals(new byte[] { 9 }, info.data);
		assertEquals("2.16.840.1.101.3.4.1.5", info.algorithm.algorithmOid);
		assertEquals(1, info.attributes.size());
		assertNull(info.attributes.get(0).issuerAndSerialNumber);
		assertArrayEquals(new byte[] { 0x55, 0x66 }, info.attributes.get(0).encryptedKey);
	}

	@Test
	void chunkedInputStreamReadsEveryFillToTheEnd() throws Exception {
		ArrayDeque<byte[]> chunks = new ArrayDeque<byte[]>(Arrays.asList("COPY ".getBytes(), "data\n".getBytes()));
		ConnectionListener source = new ConnectionListener() {
			public void onStart(ByteBufferStream c) {
			}

			public void onEnd(ByteBufferStream c) {
			}

			public void fill(ByteBufferStream c) {
				if (!chunks.isEmpty()) {
					c.append(chunks.poll());
				}
			}
		};
		ChunkedInputStream in = new ChunkedInputStream(source);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[3];
		int n;
		while ((n = in.read(buf, 0, buf.length)) > 0) {
			out.write(buf, 0, n);
		}
		assertEquals("COPY data\n", out.toString());
		assertEquals(-1, in.read());
	}

	@Test
	void settingsAreReadAndSetByNameAndUnknownNamesRefused() {
		ProtocolSettings settings = new ProtocolSettings(null, null);
		assertEquals("false", settings.config("AllowEmptyPassword"));
		settings.config("AllowEmptyPassword=true");
		assertTrue(settings.isAllowEmptyPassword());
		ComponentException e = assertThrows(ComponentException.class, () -> settings.config("NoSuchSetting"));
		assertEquals(SettingsBase.ERROR_UNKNOWN_SETTING, e.getCode());

		As2MessageProperties as2 = new As2MessageProperties(null, null);
		as2.config("SignatureAlgorithm=sha-256");
		assertEquals("SHA256", as2.config("SignatureAlgorithm"));
		assertEquals(10220, assertThrows(AsnException.class, () -> as2.config("SignatureAlgorithm=whirlpool")).getErrorCode());
		as2.config("RequireSignature=true");
		assertEquals("true", as2.config("RequireSignature"));
		as2.addHeader("AS2-From: alpha");
		assertTrue(as2.config("TransferredHeaders").contains("alpha"));
		assertThrows(AsnException.class, () -> as2.config("NoSuchSetting"));

		ResponseBuilder rn = new ResponseBuilder(null, null);
		rn.setDigestAlgorithm("SHA256");
		// the digest of the (empty) request body, with the algorithm set
		assertEquals(ByteUtils.toText(hex("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855")),
				rn.config("MessageDigest"));
		rn.config("User=bob");
		assertEquals("bob", rn.config("User"));
		assertEquals(SettingsBase.ERROR_UNKNOWN_SETTING,
				assertThrows(ComponentException.class, () -> rn.config("NoSuchSetting")).getCode());
	}

	@Test
	void linkBlocksWhenItsSessionWindowIsConsumed() {
		LinkState link = new LinkState();
		link.reset();
		link.setOwner(new SessionRef("s1", 0));
		link.updateFlags(1);
		assertTrue(link.describeBlock().contains("outgoing window for session 's1'"));
		link.setOwner(new SessionRef("s1", 5));
		link.updateFlags(1);
		assertFalse(link.describeBlock().contains("outgoing window"));
	}

	@Test
	void blockBufferReusesFreedUnitsAndGluesNeighbours() {
		BlockBuffer b = new BlockBuffer(new BlockStorage());
		// PPMd's size classes: 1-4 units, then steps of 2, 3 and 4 up to 128
		for (int i = 0, k = 0, u = 1; i < 38; i++) {
			b.codeLengths[i] = (short) u;
			while (k < u) {
				b.codeIndex[k++] = (short) i;
			}
			u += i < 3 ? 1 : i < 7 ? 2 : i < 11 ? 3 : 4;
		}
		assertEquals(128, b.codeLengths[37]);
		b.allocate(1);
		b.init();
		BufferPointer x = b.takeCode(1), y = b.takeCode(1);
		b.takeCode(1); // a used unit after y ends the glued block
		assertEquals(x.position() + 12, y.position());
		assertEquals(36, b.cost());
		b.storeCode(x, 1);
		b.storeCode(y, 1);
		assertEquals(12, b.cost());
		assertEquals(y.position(), b.takeCode(1).position()); // the last freed is taken first
		b.storeCode(y, 1);

		// use up the unit area: the next large block comes from below the units, after the free
		// blocks were glued: x and y are one block of 2 units
		int tail = b.tailCursor.position();
		while (b.takeCode(128).position() >= tail) {
		}
		assertEquals(0, b.blockLists[0].value());
		assertEquals(1, b.blockLists[1].value());
		assertEquals(x.position(), b.takeCode(2).position());
	}

	@Test
	void controlChannelFramesWhatItSendsAndDeliversWhatItReceives() throws Exception {
		java.util.concurrent.BlockingQueue<String> got = new java.util.concurrent.LinkedBlockingQueue<String>();
		ChannelConfig config = new ChannelConfig() {
			public int getMode() { return 0; }
			public int getCommandCode() { return 7; }
			public String getApplication() { return "app"; }
			public int getProtocolCode() { return 3; }
			public byte[] getFirstHeader() { return new byte[] { 'H', '1' }; }
			public byte[] getSecondHeader() { return new byte[] { 'H', '2' }; }
			public void deliver(byte[] m, String app, int code) { got.add(new String(m) + "/" + app + "/" + code); }
		};
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			ControlChannel channel = new ControlChannel(null, null, config);
			channel.connect("127.0.0.1", server.getLocalPort());
			try (java.net.Socket peer = server.accept()) {
				channel.send("hi".getBytes());
				byte[] wire = new byte[11];
				new java.io.DataInputStream(peer.getInputStream()).readFully(wire);
				// the headers, the control command with its flag and code, then the message with its length
				assertArrayEquals(new byte[] { 'H', '1', 'H', '2', 0x3c, 1, 7, 0, 2, 'h', 'i' }, wire);
				assertTrue(channel.isConnected());
				peer.getOutputStream().write(new byte[] { 0, 2, 'o', 'k' });
				assertEquals("ok/app/3", got.poll(10, java.util.concurrent.TimeUnit.SECONDS));
				channel.setActive(true);
				assertEquals(104, assertThrows(AsnException.class, () -> channel.setActive(true)).getErrorCode());
			} finally {
				channel.stop();
			}
		}
	}
}
