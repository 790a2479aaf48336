package ValdeRo;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Known answers of the driver's cryptography: each cipher, digest and signer against the JDK's
 * own implementation or a published test vector.
 */
class CryptographyTest {

	private static final byte[] KEY16 = hex("000102030405060708090a0b0c0d0e0f");
	private static final byte[] IV16 = hex("f0f1f2f3f4f5f6f7f8f9fafbfcfdfeff");
	private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);

	static byte[] hex(String s) {
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}

	static byte[] jdk(String transformation, String algorithm, byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
		return cipher.doFinal(data);
	}

	// ----- AES

	@Test
	void aesCtrEncryptsAsTheJdkAndDecryptsBack() throws Exception {
		BlockCipherConfig config = new BlockCipherConfig();
		config.setKey(KEY16);
		config.setIv(IV16);
		config.setMode(CipherEngine.MODE_CTR);
		config.setPadding(CipherEngine.PADDING_NONE);
		byte[] encrypted = config.createEncryptor().doFinal(TEXT, 0, TEXT.length);

		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY16, "AES"), new IvParameterSpec(IV16));
		assertArrayEquals(cipher.doFinal(TEXT), encrypted);
		assertArrayEquals(TEXT, config.createDecryptor().doFinal(encrypted, 0, encrypted.length));
	}

	@Test
	void aesGcmEncryptsAsTheJdkAndRefusesATamperedTag() throws Exception {
		byte[] iv = hex("cafebabefacedbaddecaf888");
		byte[] aad = "header".getBytes(StandardCharsets.US_ASCII);
		GcmAeadCipher gcm = new GcmAeadCipher();
		AeadStream encryptor = gcm.createEncryptor(KEY16, iv, aad);
		byte[] encrypted = encryptor.doFinal(TEXT, 0, TEXT.length);
		byte[] tag = encryptor.getTag();

		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY16, "AES"), new GCMParameterSpec(128, iv));
		cipher.updateAAD(aad);
		byte[] expected = cipher.doFinal(TEXT);
		assertArrayEquals(java.util.Arrays.copyOf(expected, TEXT.length), encrypted);
		assertArrayEquals(java.util.Arrays.copyOfRange(expected, TEXT.length, expected.length), tag);

		assertArrayEquals(TEXT, gcm.createDecryptor(KEY16, iv, aad, tag).doFinal(encrypted, 0, encrypted.length));
		tag[0] ^= 1;
		CipherException refused = assertThrows(CipherException.class,
				() -> gcm.createDecryptor(KEY16, iv, aad, tag).doFinal(encrypted, 0, encrypted.length));
		assertTrue(refused.getMessage().contains("tag"));
	}

	@Test
	void aesCcmMacsThenEncryptsAndChecksTheMac() {
		Parameters params = new Parameters();
		params.key = hex("404142434445464748494a4b4c4d4e4f");
		params.nonce = hex("10111213141516");
		params.associatedData = hex("0001020304050607");
		params.tagLength = 4;
		params.tag = new byte[4];
		byte[] data = hex("20212223");
		CcmCipher.processCcm(params, data, 0, data.length, true);
		// NIST SP 800-38C, example 1
		assertArrayEquals(hex("7162015b"), data);
		assertArrayEquals(hex("4dac255d"), params.tag);

		CcmCipher.processCcm(params, data, 0, data.length, false);
		assertArrayEquals(hex("20212223"), data);
		params.tag[0] ^= 1;
		assertThrows(CryptoException.class, () -> CcmCipher.processCcm(params, data, 0, data.length, false));
	}

	// ----- DES, triple DES, Blowfish, CAST-128

	@Test
	void tripleDesAndDesEncryptOneBlockAsTheJdk() throws Exception {
		byte[] key = hex("0123456789abcdef23456789abcdef01456789abcdef0123");
		byte[] block = hex("4e6f772069732074");
		KeyedBlockCipher tripleDes = new KeyedBlockCipher(key, new byte[8], CipherEngine.MODE_ECB, CipherEngine.PADDING_NONE, 0);
		assertArrayEquals(jdk("DESede/ECB/NoPadding", "DESede", key, block), tripleDes.transform(block, 0, 8));

		byte[] desKey = java.util.Arrays.copyOf(key, 8);
		DesCipherSpec des = new DesCipherSpec();
		byte[] encrypted = ((BlockCipherBase) des.createEncryptor(desKey, new byte[8])).transform(block, 0, 8);
		assertArrayEquals(jdk("DES/ECB/NoPadding", "DES", desKey, block), encrypted);
		assertArrayEquals(block, des.createDecryptor(desKey, new byte[8]).doFinal(encrypted, 0, 8));
	}

	@Test
	void blowfishEncryptsOneBlockAsTheJdkAndDecryptsBack() throws Exception {
		byte[] zero = new byte[8];
		assertArrayEquals(hex("4ef997456198dd78"),
				new BlowfishCipher2(zero, zero, CipherEngine.MODE_ECB, CipherEngine.PADDING_NONE, 0).transform(zero, 0, 8));

		byte[] key = "a Blowfish key of 23 by".getBytes(StandardCharsets.US_ASCII);
		byte[] block = hex("fedcba9876543210");
		byte[] encrypted = new BlowfishCipher2(key, zero, CipherEngine.MODE_ECB, CipherEngine.PADDING_NONE, 0).transform(block, 0, 8);
		assertArrayEquals(jdk("Blowfish/ECB/NoPadding", "Blowfish", key, block), encrypted);
		assertArrayEquals(block, new BlowfishCipher(key, zero, CipherEngine.MODE_ECB, CipherEngine.PADDING_NONE, 0).doFinal(encrypted, 0, 8));
	}

	@Test
	void cast128EncryptsTheRfc2144Vector() throws Exception {
		AesCipherConfig cast = new AesCipherConfig();
		byte[] key = hex("0123456712345678234567893456789a");
		byte[] block = hex("0123456789abcdef");
		byte[] encrypted = ((BlockCipherBase) cast.createEncryptor(key, new byte[8])).transform(block, 0, 8);
		assertArrayEquals(hex("238b4fe5847e44b2"), encrypted);
		assertArrayEquals(block, cast.createDecryptor(key, new byte[8]).doFinal(encrypted, 0, 8));
	}

	@Test
	void aKeyOfAnotherSizeIsRefusedByTheCipher() {
		CryptoException blowfish = assertThrows(CryptoException.class,
				() -> new BlowfishCipher2(new byte[57], new byte[8], CipherEngine.MODE_ECB, CipherEngine.PADDING_NONE, 0));
		assertTrue(blowfish.getMessage().contains("Blowfish"));
		assertThrows(CipherException.class, () -> new AesCipherConfig().setKey(new byte[8]));
		assertThrows(CipherException.class, () -> new GcmAeadCipher().createEncryptor(new byte[10], new byte[12], null));
	}

	// ----- digests and MACs

	@Test
	void sha1AndSha512OfAShortTextAreTheJdks() throws Exception {
		byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(hex("a9993e364706816aba3e25717850c26c9cd0d89d"), new Sha1Digest().digest(abc));
		assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(TEXT), new Sha512Digest().digest(TEXT));
	}

	@Test
	void blake2sAndHmacRipemd160MatchTheirRfcVectors() {
		assertArrayEquals(hex("508c5e8c327c14e2e1a72ba34eeb452f37458b209ed63a294d999b4c86675982"),
				new Blake2sDigest().digest("abc".getBytes(StandardCharsets.US_ASCII)));
		Ripemd160Mac mac = new Ripemd160Mac(hex("0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b"));
		mac.update("Hi There".getBytes(StandardCharsets.US_ASCII));
		assertArrayEquals(hex("24cb4bd67d20fc1a5d2ed7732dcc39377f0a5668"), mac.doFinal());
	}

	// ----- signatures

	@Test
	void dsaSignatureIsVerifiedByTheJdk() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		DSAPrivateKey priv = (DSAPrivateKey) pair.getPrivate();
		DSAPublicKey pub = (DSAPublicKey) pair.getPublic();
		DsaParameters params = new DsaParameters();
		params.p = priv.getParams().getP().toByteArray();
		params.q = priv.getParams().getQ().toByteArray();
		params.g = priv.getParams().getG().toByteArray();
		params.x = priv.getX().toByteArray();
		params.y = pub.getY().toByteArray();
		DsaSigner signer = new DsaSigner();
		signer.setParameters(params);
		signer.setSignatureFormat(1);
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(TEXT);
		byte[] signature = signer.sign(hash, "SHA1");

		Signature verifier = Signature.getInstance("SHA1withDSA");
		verifier.initVerify(pub);
		verifier.update(TEXT);
		assertTrue(verifier.verify(signature));
		assertTrue(signer.verify(hash, "SHA1", signature));
		hash[0] ^= 1;
		assertFalse(signer.verify(hash, "SHA1", signature));
		assertThrows(CryptoException.class, () -> signer.sign(hash, "MD5"));
	}

	@Test
	void edDsaKeyOfRawBytesSignsForTheJdk() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		byte[] encodedPublic = pair.getPublic().getEncoded();
		byte[] encodedPrivate = pair.getPrivate().getEncoded();
		byte[] pub = java.util.Arrays.copyOfRange(encodedPublic, encodedPublic.length - 32, encodedPublic.length);
		byte[] priv = java.util.Arrays.copyOfRange(encodedPrivate, encodedPrivate.length - 32, encodedPrivate.length);

		EdDsaKey key = new EdDsaKey(EdDsaCurve.ED25519, pub, priv, "Ed25519", "SunEC");
		Signature signer = Signature.getInstance("Ed25519");
		signer.initSign(key.getPrivateKey());
		signer.update(TEXT);
		Signature verifier = Signature.getInstance("Ed25519");
		verifier.initVerify(pair.getPublic());
		verifier.update(TEXT);
		assertTrue(verifier.verify(signer.sign()));
		assertArrayEquals(encodedPublic, new EdDsaKey(EdDsaCurve.ED25519, pub, null, "Ed25519", "").getPublicKey().getEncoded());
		assertThrows(AsnException.class, () -> new EdDsaKey(EdDsaCurve.ED25519, new byte[31], null, "Ed25519", "SunEC"));
	}

	// ----- string components

	@Test
	void tripleDesTextIsDecryptedBackAndOtherTextPassesWhenNotStrict() {
		String secret = "password=s3cret";
		String encrypted = new TripleDesCipher().encrypt(secret);
		assertTrue(encrypted.matches("[0-9a-f]+"));
		assertNotEquals(encrypted, new TripleDesCipher().encrypt(secret));

		java.util.List<String> notices = new java.util.ArrayList<>();
		SymmetricListener listener = new SymmetricListener() {
			public void logEvent(int level, String message) {
			}
			public void logBinaryDetail(long index, int size, int version, boolean[] header) {
			}
			public void logNotice(String message) {
				notices.add(message);
			}
		};
		SymmetricStringCipher decryptor = new SymmetricStringCipher(listener);
		assertEquals(secret, decryptor.decrypt(encrypted));
		assertEquals("plain text", decryptor.decrypt("plain text"));
		assertEquals(1, notices.size());
		assertEquals(secret, new CryptoHandler().decrypt(encrypted));
		assertThrows(SqlConnectionException.class, () -> new CryptoHandler().execute("STATUS"));
	}

	@Test
	void kdf2WrapperEncryptsWithTheKeyAndIvDrawnFromThePassphrase() throws Exception {
		KdfCipherWrapper wrapper = new KdfCipherWrapper();
		wrapper.setPassphrase("passphrase");
		wrapper.setEnabled(true);
		assertEquals("", wrapper.process("attack at dawn"));
		wrapper.finish();
		byte[] encrypted = wrapper.getResult();

		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] secret = sha.digest("passphrase".getBytes(StandardCharsets.UTF_8));
		sha.update(secret);
		byte[] key = sha.digest(new byte[] {0, 0, 0, 1});
		sha.update(secret);
		byte[] iv = java.util.Arrays.copyOf(sha.digest(new byte[] {0, 0, 0, 2}), 16);
		Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		assertEquals("attack at dawn", new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
		assertThrows(SqlConnectionException.class, () -> wrapper.process("more"));
	}
}
