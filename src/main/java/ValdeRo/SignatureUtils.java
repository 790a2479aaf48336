package ValdeRo;

import java.security.PrivateKey;
import java.security.Signature;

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
			signature = joinRs(signature);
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
}
