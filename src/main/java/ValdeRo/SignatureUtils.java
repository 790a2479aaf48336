package ValdeRo;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;

/**
 * Signs data with the private key of a certificate, through the JDK's {@link Signature}.
 */
class SignatureUtils {

	/**
	 * The JDK name of a signature with the hash {@code hash} ("SHA1", "SHA-256"...) and a key of
	 * the algorithm {@code keyAlgorithm} ("RSA", "EC", "DSA").
	 */
	public static String signatureName(String hash, String keyAlgorithm, boolean pss) {
		String h = DigestUtils.jdkName(hash).replace("-", "");
		if (pss) {
			return "RSASSA-PSS";
		}
		String k = keyAlgorithm.equalsIgnoreCase("EC") ? "ECDSA" : keyAlgorithm.toUpperCase();
		return h + "with" + k;
	}

	/**
	 * Signs {@code data} with the private key of {@code cert}.
	 *
	 * @param hash the hash algorithm ("SHA1", "SHA256"...)
	 * @param pss whether the RSA signature is RSASSA-PSS (else PKCS #1 v1.5)
	 * @param derEncoded whether an ECDSA or DSA signature is DER encoded (else r and s joined)
	 * @param count the number of signatures wanted: 1
	 */
	public static byte[] sign(X509Cert cert, byte[] data, String hash, boolean pss, boolean derEncoded, int count)
			throws Exception {
		PrivateKey key = cert.privateKey;
		if (key == null) {
			throw new AsnException(280, "The signing certificate has no private key.");
		}
		if (count != 1) {
			throw new AsnException(280, "One signature is made at a time.");
		}
		Signature s = Signature.getInstance(signatureName(hash, key.getAlgorithm(), pss));
		if (pss) {
			String h = DigestUtils.jdkName(hash);
			int length = DigestUtils.create(hash).getDigestLength();
			s.setParameter(new java.security.spec.PSSParameterSpec(h, "MGF1",
					new java.security.spec.MGF1ParameterSpec(h), length, 1));
		}
		s.initSign(key);
		s.update(data);
		byte[] signature = s.sign();
		if (!derEncoded && !key.getAlgorithm().equalsIgnoreCase("RSA")) {
			signature = padRs(joinRs(signature), key);
		}
		return signature;
	}

	// a DER SEQUENCE { r INTEGER, s INTEGER } as r and s of equal length, joined
	private static byte[] joinRs(byte[] der) {
		ByteReader r = new ByteReader(der);
		r.beginSequence();
		byte[] a = ByteUtils.normalize(r.readIntegerBytes(), true);
		byte[] b = ByteUtils.normalize(r.readIntegerBytes(), true);
		r.endSequence();
		int n = Math.max(a.length, b.length);
		byte[] out = new byte[n * 2];
		System.arraycopy(a, 0, out, n - a.length, a.length);
		System.arraycopy(b, 0, out, 2 * n - b.length, b.length);
		return out;
	}

	// joined r and s widened, each to the byte length of the key's group order
	private static byte[] padRs(byte[] rs, PrivateKey key) {
		int n = 0;
		if (key instanceof ECPrivateKey) {
			n = (((ECPrivateKey) key).getParams().getOrder().bitLength() + 7) / 8;
		} else if (key instanceof DSAPrivateKey) {
			n = (((DSAPrivateKey) key).getParams().getQ().bitLength() + 7) / 8;
		}
		int half = rs.length / 2;
		if (n <= half) {
			return rs;
		}
		byte[] out = new byte[n * 2];
		System.arraycopy(rs, 0, out, n - half, half);
		System.arraycopy(rs, half, out, 2 * n - half, half);
		return out;
	}

	/**
	 * Signs a digest already computed: {@code hash}, made with the algorithm {@code hashName}
	 * ("sha-256"...), with the private key of {@code cert}: RSA PKCS #1 v1.5 over its DigestInfo,
	 * RSASSA-PSS (salt and MGF1 with the same hash) where {@code pss}, or ECDSA/DSA over the hash.
	 *
	 * @param derEncoded whether an ECDSA or DSA signature is DER encoded (else r and s joined)
	 * @param count the number of signatures wanted: 1
	 */
	public static byte[] b(X509Cert cert, byte[] hash, String hashName, boolean pss, boolean derEncoded, int count) {
		PrivateKey key = cert.privateKey;
		if (key == null || count != 1) {
			throw new Asn1Exception(280, key == null ? "The signing certificate has no private key."
					: "One signature is made at a time.");
		}
		try {
			String alg = key.getAlgorithm();
			if (alg.equalsIgnoreCase("RSA") && pss) {
				return pssSign(key, hash, hashName);
			}
			byte[] input = hash;
			Signature s;
			if (alg.equalsIgnoreCase("RSA")) {
				s = Signature.getInstance("NONEwithRSA");
				AsnBuilder w = new AsnBuilder();
				w.beginSequence();
				w.beginSequence();
				w.writeOid(digestOid(hashName));
				w.writeNull();
				w.endSequence();
				w.writeOctetString(hash);
				w.endSequence();
				input = w.toByteArray();
			} else {
				s = Signature.getInstance(alg.equalsIgnoreCase("DSA") ? "NONEwithDSA" : "NONEwithECDSA");
			}
			s.initSign(key);
			s.update(input);
			byte[] signature = s.sign();
			return derEncoded || alg.equalsIgnoreCase("RSA") ? signature : padRs(joinRs(signature), key);
		} catch (java.security.GeneralSecurityException e) {
			throw new Asn1Exception(e, 10220, "Unable to sign data: " + Asn1Exception.a(e));
		}
	}

	// the OID of a digest algorithm named loosely
	private static String digestOid(String hashName) {
		switch (DigestUtils.jdkName(hashName)) {
		case "MD5": return "1.2.840.113549.2.5";
		case "SHA-1": return "1.3.14.3.2.26";
		case "SHA-256": return "2.16.840.1.101.3.4.2.1";
		case "SHA-384": return "2.16.840.1.101.3.4.2.2";
		case "SHA-512": return "2.16.840.1.101.3.4.2.3";
		case "SHA-224": return "2.16.840.1.101.3.4.2.4";
		default: throw new Asn1Exception(10194, "Unrecognized hash algorithm " + hashName);
		}
	}

	// RSASSA-PSS (RFC 8017, 8.1.1 and 9.1.1) over a digest: salt and MGF1 with the same hash
	private static byte[] pssSign(PrivateKey key, byte[] mHash, String hashName)
			throws java.security.GeneralSecurityException {
		java.security.MessageDigest md = DigestUtils.create(hashName);
		int hLen = md.getDigestLength();
		int modBits = ((java.security.interfaces.RSAKey) key).getModulus().bitLength();
		int emBits = modBits - 1;
		int emLen = (emBits + 7) / 8;
		byte[] salt = new byte[hLen];
		new java.security.SecureRandom().nextBytes(salt);
		md.update(new byte[8]);
		md.update(mHash);
		byte[] h = md.digest(salt);
		byte[] db = new byte[emLen - hLen - 1];
		db[db.length - hLen - 1] = 1;
		System.arraycopy(salt, 0, db, db.length - hLen, hLen);
		byte[] seed = new byte[4];
		for (int i = 0, counter = 0; i < db.length; counter++) {
			seed[0] = (byte) (counter >>> 24);
			seed[1] = (byte) (counter >>> 16);
			seed[2] = (byte) (counter >>> 8);
			seed[3] = (byte) counter;
			md.update(h);
			byte[] mask = md.digest(seed);
			for (int j = 0; j < mask.length && i < db.length; j++, i++) {
				db[i] ^= mask[j];
			}
		}
		db[0] &= (byte) (0xFF >>> (8 * emLen - emBits));
		byte[] em = new byte[(modBits + 7) / 8];
		int off = em.length - emLen;
		System.arraycopy(db, 0, em, off, db.length);
		System.arraycopy(h, 0, em, off + db.length, hLen);
		em[em.length - 1] = (byte) 0xBC;
		javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/NoPadding");
		rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
		return rsa.doFinal(em);
	}
}
