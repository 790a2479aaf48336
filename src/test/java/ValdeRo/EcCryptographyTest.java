package ValdeRo;

import static ValdeRo.CryptographyTest.hex;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Known answers of the elliptic-curve engine: ECDSA, Ed25519 and Ed448 signatures against the
 * JDK's own implementation and RFC 8032's test vector.
 */
class EcCryptographyTest {

	private static final byte[] TEXT = "The quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.US_ASCII);

	private static byte[] tail(byte[] encoded, int n) {
		return Arrays.copyOfRange(encoded, encoded.length - n, encoded.length);
	}

	@Test
	void ecdsaP256SignatureIsVerifiedByTheJdkAndAJdkSignatureByTheEngine() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair pair = generator.generateKeyPair();
		ECPublicKey pub = (ECPublicKey) pair.getPublic();
		EcCryptoEngine engine = new EcCryptoEngine();
		engine.setMode(1);
		engine.setCurveId(0);
		engine.getParameters().publicX = CryptoUtils.toUnsignedBytes(pub.getW().getAffineX());
		engine.getParameters().publicY = CryptoUtils.toUnsignedBytes(pub.getW().getAffineY());
		engine.getParameters().privateKey = CryptoUtils.toUnsignedBytes(((ECPrivateKey) pair.getPrivate()).getS());
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(TEXT);
		byte[] signature = engine.sign(hash);

		Signature verifier = Signature.getInstance("SHA256withECDSA");
		verifier.initVerify(pub);
		verifier.update(TEXT);
		assertTrue(verifier.verify(signature));

		Signature signer = Signature.getInstance("SHA256withECDSA");
		signer.initSign(pair.getPrivate());
		signer.update(TEXT);
		byte[] jdkSignature = signer.sign();
		assertTrue(engine.verify(hash, jdkSignature));
		hash[0] ^= 1;
		assertFalse(engine.verify(hash, jdkSignature));
		assertThrows(NullArgumentException.class, () -> engine.verify(null, jdkSignature));
	}

	@Test
	void ed25519SignsTheRfc8032VectorAndRefusesATamperedSignature() {
		EcCryptoEngine engine = new EcCryptoEngine();
		engine.setCurveId(EcKeyParameters.ED25519);
		engine.getParameters().privateEncoding = hex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60");
		engine.getParameters().publicEncoding = hex("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a");
		byte[] signature = engine.signEd(new byte[0], false, new byte[0]);
		assertArrayEquals(hex("e5564300c360ac729086e2cc806e828a84877f1eb8e5d974d873e065224901555fb8821590a33bacc61e39701cf9b46bd25bf5f0595bbe24655141438e7a100b"), signature);
		assertTrue(engine.verifyEd(new byte[0], signature, false, new byte[0]));
		signature[5] ^= 1;
		assertFalse(engine.verifyEd(new byte[0], signature, false, new byte[0]));
	}

	@Test
	void ed448SignatureIsVerifiedByTheJdk() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("Ed448").generateKeyPair();
		EcCryptoEngine engine = new EcCryptoEngine();
		engine.setCurveId(EcKeyParameters.ED448);
		engine.getParameters().privateEncoding = tail(pair.getPrivate().getEncoded(), 57);
		engine.getParameters().publicEncoding = tail(pair.getPublic().getEncoded(), 57);
		byte[] signature = engine.signEd(TEXT, false, new byte[0]);

		Signature verifier = Signature.getInstance("Ed448");
		verifier.initVerify(pair.getPublic());
		verifier.update(TEXT);
		assertTrue(verifier.verify(signature));
		assertTrue(engine.verifyEd(TEXT, signature, false, new byte[0]));
		byte[] other = TEXT.clone();
		other[0] ^= 1;
		assertFalse(engine.verifyEd(other, signature, false, new byte[0]));
	}
}
