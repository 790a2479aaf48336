package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The driver's ASN.1 structures (certificates, OCSP) and its compression components (gzip,
 * bzip2, raw deflate, zip).
 */
class Asn1CompressionTest {

	@TempDir
	Path dir;

	/** The text of src/test/resources/ValdeRo/sample.txt.bz2 (made by Debian's bzip2 -9). */
	static String sampleText() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			sb.append("row ").append(i).append(": the quick brown fox jumps over the lazy dog ").append(i * i).append('\n');
		}
		return sb.toString();
	}

	/** A self-signed certificate that the JDK's keytool makes, as DER. */
	byte[] keytoolCertificate() throws Exception {
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Path store = dir.resolve("store.p12");
		Path cert = dir.resolve("cert.der");
		run(keytool, "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
				"-dname", "CN=Test Server, O=ValdeRo, C=US", "-validity", "30", "-keystore", store.toString(),
				"-storepass", "changeit", "-storetype", "PKCS12");
		run(keytool, "-exportcert", "-alias", "t", "-keystore", store.toString(), "-storepass", "changeit",
				"-file", cert.toString());
		return Files.readAllBytes(cert);
	}

	static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] output = p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor(), new String(output, StandardCharsets.UTF_8));
	}

	@Test
	void certificateIsReadThroughTbsCertificate() throws Exception {
		byte[] der = keytoolCertificate();
		X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));

		ByteReader reader = new ByteReader(der);
		reader.beginSequence();
		TbsCertificate tbs = new TbsCertificate();
		tbs.decode(reader);
		AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
		signatureAlgorithm.decode(reader);
		reader.endSequence();

		assertEquals("1.2.840.113549.1.1.11", signatureAlgorithm.algorithmOid);
		assertEquals(0, signatureAlgorithm.parameters.length, "NULL parameters");
		assertEquals("1.2.840.113549.1.1.1", tbs.subjectPublicKeyInfo.algorithm.algorithmOid);
		assertEquals(2, tbs.version);
		assertEquals(jdk.getSerialNumber(), new java.math.BigInteger(tbs.serialNumber));

		// subject: C, O, CN in order, one attribute per RDN
		assertEquals(3, tbs.subject.values.size());
		AttributeTypeAndValue cn = tbs.subject.values.get(2).entries.get(0);
		assertEquals("2.5.4.3", cn.type);
		assertEquals("Test Server", cn.value);
		assertEquals(tbs.subject.values, tbs.issuer.values);

		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals(utc.format(jdk.getNotBefore()), tbs.validity.notBefore);
		assertEquals(utc.format(jdk.getNotAfter()), tbs.validity.notAfter);

		// written back, the TBSCertificate is the one that was signed
		AsnBuilder builder = new AsnBuilder();
		tbs.encode(builder);
		assertArrayEquals(jdk.getTBSCertificate(), builder.toByteArray());
	}

	@Test
	void cmsSignedDataIsWrittenAndReadBack() throws Exception {
		byte[] der = keytoolCertificate();
		java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
		ks.load(Files.newInputStream(dir.resolve("store.p12")), "changeit".toCharArray());
		Certificate cert = new Certificate(der, (java.security.PrivateKey) ks.getKey("t", "changeit".toCharArray()));
		byte[] content = "signed content".getBytes(StandardCharsets.UTF_8);
		byte[] hash = DigestUtils.a("sha-256", content);
		java.util.Vector<Certificate> certs = new java.util.Vector<Certificate>();
		certs.add(cert);
		byte[] cms = SignedDataStream.signData(hash, certs, 4, true, true, false, false, false, 0,
				"1.2.840.113549.1.7.1", null, "2.16.840.1.101.3.4.1.42", null, null, false);

		ByteReader r = new ByteReader(cms);
		r.beginSequence();
		assertEquals("1.2.840.113549.1.7.2", r.readOid());
		r.enterTag(0xA0);
		r.beginSequence();
		assertEquals(1, r.readInt());
		r.readEncoded(); // digest algorithms
		r.beginSequence();
		assertEquals("1.2.840.113549.1.7.1", r.readOid());
		assertFalse(r.hasMore(), "detached content");
		r.endSequence();
		r.enterTag(0xA0);
		assertArrayEquals(der, r.readEncoded());
		r.exitTag();
		r.beginSet();
		r.beginSequence();
		assertEquals(1, r.readInt());
		r.readEncoded(); // issuer and serial number
		r.readEncoded(); // digest algorithm
		byte[] signedAttrs = r.readEncoded();
		assertTrue(new String(signedAttrs, StandardCharsets.ISO_8859_1)
				.contains(new String(hash, StandardCharsets.ISO_8859_1)), "messageDigest attribute");
		r.readEncoded(); // signature algorithm
		byte[] signature = r.readOctetString();
		signedAttrs[0] = 0x31;
		java.security.Signature v = java.security.Signature.getInstance("SHA256withRSA");
		v.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)));
		v.update(signedAttrs);
		assertTrue(v.verify(signature));
		Asn1Writer oid = new Asn1Writer(); // the writer of the algorithm identifiers, on arcs of 128 and a zero digit
		oid.writeOid(6, "1.2.128.16385");
		assertEquals("1.2.128.16385", new ByteReader(oid.getEncoded()).readOid());
	}

	@Test
	void truncatedDerIsRefused() throws Exception {
		byte[] der = keytoolCertificate();
		ByteReader reader = new ByteReader(Arrays.copyOf(der, der.length / 2));
		AsnException e = assertThrows(AsnException.class, () -> {
			reader.beginSequence();
			new TbsCertificate().decode(reader);
		});
		assertEquals(ByteReader.DECODE_ERROR, e.getErrorCode());
	}

	@Test
	void gzipStreamIsWrittenAndDecompressed() throws Exception {
		byte[] text = sampleText().getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GzipOutputStream out = new GzipOutputStream(gz);
		out.setFileName("sample.txt");
		out.write(text, 0, 1000);
		out.write(text, 1000, text.length - 1000);
		out.close();
		assertTrue(gz.size() < text.length / 4);
		// a standard gzip member
		assertArrayEquals(text, new GZIPInputStream(new ByteArrayInputStream(gz.toByteArray())).readAllBytes());

		DecompressComponent gunzip = new DecompressComponent(null, null);
		gunzip.setInputStream(new ByteArrayInputStream(gz.toByteArray()));
		gunzip.setOutputDir(dir.toString());
		gunzip.execute();
		assertEquals(sampleText(), Files.readString(dir.resolve("sample.txt")));
		DecompressComponent named = new DecompressComponent(null, null); // a name set by the caller wins over the header's
		named.setInputStream(new ByteArrayInputStream(gz.toByteArray()));
		named.setOutputDir(dir.toString());
		named.setOutputName("chosen.txt");
		named.execute();
		assertEquals(sampleText(), Files.readString(dir.resolve("chosen.txt")));
	}

	@Test
	void bzip2StreamIsDecompressed() throws Exception {
		Path archive = dir.resolve("sample.txt.bz2");
		try (InputStream in = getClass().getResourceAsStream("sample.txt.bz2")) {
			Files.write(archive, in.readAllBytes());
		}
		Path out = Files.createDirectory(dir.resolve("out"));
		Bzip2Extractor bunzip = new Bzip2Extractor(null, null);
		bunzip.setArchiveFile(archive.toString());
		bunzip.setDirectory(out.toString());
		bunzip.extract();
		assertEquals(sampleText(), Files.readString(out.resolve("sample.txt")));
	}

	@Test
	void corruptBzip2StreamIsRefused() throws Exception {
		byte[] bz;
		try (InputStream in = getClass().getResourceAsStream("sample.txt.bz2")) {
			bz = in.readAllBytes();
		}
		bz[bz.length / 2] ^= 0x55;
		Path archive = dir.resolve("corrupt.txt.bz2");
		Files.write(archive, bz);
		Bzip2Extractor bunzip = new Bzip2Extractor(null, null);
		bunzip.setArchiveFile(archive.toString());
		bunzip.setDirectory(dir.toString());
		AsnException e = assertThrows(AsnException.class, bunzip::extract);
		assertEquals(Bzip2Decoder.ERROR_DATA, e.getErrorCode());
	}

	@Test
	void rawDeflateBlocksAreDecompressedAsTheyCome() throws Exception {
		Compressor compressor = new Compressor();
		byte[] text = sampleText().getBytes(StandardCharsets.UTF_8);
		byte[] first = compressor.compress(text, 0, 5000);
		byte[] second = compressor.compress(text, 5000, text.length - 5000);

		Compressor inflater = new Compressor();
		byte[] a = inflater.decompress(first, 0, first.length);
		byte[] b = inflater.decompress(second, 0, second.length);
		assertArrayEquals(Arrays.copyOf(text, 5000), a);
		assertArrayEquals(Arrays.copyOfRange(text, 5000, text.length), b);
	}

	@Test
	void zipArchiveIsWrittenAndReadBack() throws Exception {
		Path archive = dir.resolve("a.zip");
		byte[] text = sampleText().getBytes(StandardCharsets.UTF_8);
		ZipComponent writer = new ZipComponent(null, null);
		writer.setArchiveFile(archive.toString());
		writer.config("CompressionLevel=9");
		writer.addData("docs/sample.txt", text);
		writer.addData("empty.bin", new byte[0]);
		writer.compress();
		assertTrue(Files.size(archive) < text.length / 4);

		ZipComponent reader = new ZipComponent(null, null);
		reader.setArchiveFile(archive.toString());
		Path out = Files.createDirectory(dir.resolve("unzipped"));
		assertEquals(Arrays.asList("docs/sample.txt", "empty.bin"), reader.extract(out.toString()));
		assertArrayEquals(text, Files.readAllBytes(out.resolve("docs").resolve("sample.txt")));
		assertEquals(0, Files.size(out.resolve("empty.bin")));
	}

	@Test
	void zipArchiveTakesItsSettingsAsText() {
		ZipAesArchive archive = new ZipAesArchive();
		assertEquals("0", archive.transform("CompressionLevel"));
		assertEquals("", archive.transform("CompressionLevel=9"));
		assertEquals("9", archive.transform("CompressionLevel"));
		assertThrows(AsnException.class, () -> archive.transform("CompressionLevel=12"));
		assertThrows(AsnException.class, () -> archive.transform("NoSuchSetting=1"));
	}

	@Test
	void ocspRequestIsWrittenAndReadBack() throws Exception {
		byte[] der = keytoolCertificate();
		X509Certificate jdk = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
		OcspRequestor requestor = new OcspRequestor();
		requestor.setIssuerCertificate(der);
		requestor.addCertId(der);
		byte[] request = requestor.buildRequest();

		// OCSPRequest { TBSRequest { requestList { Request { CertID } } } }
		ByteReader reader = new ByteReader(request);
		reader.beginSequence();
		reader.beginSequence();
		reader.beginSequence();
		reader.beginSequence();
		CertId id = new CertId();
		id.readFrom(reader);
		assertFalse(reader.hasMore());
		reader.endSequence();
		assertFalse(reader.hasMore());

		java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
		assertEquals("1.3.14.3.2.26", id.hashAlgorithmHolder.identifier);
		assertArrayEquals(sha1.digest(jdk.getIssuerX500Principal().getEncoded()), id.issuerNameHash);
		X509Cert cert = new X509Cert(der);
		assertArrayEquals(sha1.digest(cert.certificate.schema.subjectPublicKeyInfo.keyBits), id.issuerKeyHash);
		assertEquals(jdk.getSerialNumber(), new java.math.BigInteger(id.serialNumber));
		assertEquals("CN=Test Server, O=ValdeRo, C=US", cert.getSubjectName());
	}

	@Test
	void ocspResponseWithAnErrorStatusIsRefused() {
		OcspRequestor requestor = new OcspRequestor();
		// OCSPResponse { responseStatus malformedRequest (1) }
		AsnException e = assertThrows(AsnException.class,
				() -> requestor.parseResponse(new byte[] { 0x30, 0x03, 0x0A, 0x01, 0x01 }));
		assertEquals(280, e.getErrorCode());
		assertEquals("Malformed request", e.getMessage());
	}

	/** Collects what a codec produces. */
	static class Collected implements CodecListener {
		final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		final ByteArrayOutputStream decompressed = new ByteArrayOutputStream();

		@Override
		public void onCompressedData(byte[] data) {
			compressed.write(data, 0, data.length);
		}

		@Override
		public void onDecompressedData(byte[] data) {
			decompressed.write(data, 0, data.length);
		}

		@Override
		public void onError(int code, String message) {
		}
	}

	@Test
	void streamCodecDecodesGzipAndZlibAsTheyCome() throws Exception {
		byte[] text = sampleText().getBytes(StandardCharsets.UTF_8);
		for (int mode : new int[] { StreamCodec.MODE_GZIP, StreamCodec.MODE_DEFLATE }) {
			Collected out = new Collected();
			StreamCodec encoder = new StreamCodec(out, null);
			encoder.setMode(mode);
			encoder.setInput(text);
			encoder.finish(true);
			byte[] packed = out.compressed.toByteArray();
			assertTrue(packed.length < text.length / 4);

			Collected in = new Collected();
			StreamCodec decoder = new StreamCodec(in, null);
			decoder.setMode(mode);
			// in pieces that split the header
			for (int i = 0; i < packed.length; i += 7) {
				decoder.setInput(Arrays.copyOfRange(packed, i, Math.min(packed.length, i + 7)));
				decoder.process();
			}
			assertArrayEquals(text, in.decompressed.toByteArray(), "mode " + mode);
		}
	}

	@Test
	void streamCodecRefusesDataWithoutItsHeader() {
		StreamCodec decoder = new StreamCodec(new Collected(), null);
		decoder.setMode(StreamCodec.MODE_GZIP);
		decoder.setInput("plain text".getBytes(StandardCharsets.UTF_8));
		AsnException e = assertThrows(AsnException.class, decoder::process);
		assertEquals(GzipHeaderParser.ERROR_HEADER, e.getErrorCode());
	}
}
