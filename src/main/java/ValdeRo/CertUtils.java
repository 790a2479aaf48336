package ValdeRo;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks on certificates: whether two distinguished names are the same, and whether a signature
 * was made with a certificate's key.
 */
class CertUtils {

	private static final String[][] SIGNATURES = {
		{ "1.2.840.113549.1.1.5", "SHA1withRSA" },
		{ "1.2.840.113549.1.1.14", "SHA224withRSA" },
		{ "1.2.840.113549.1.1.11", "SHA256withRSA" },
		{ "1.2.840.113549.1.1.12", "SHA384withRSA" },
		{ "1.2.840.113549.1.1.13", "SHA512withRSA" },
		{ "1.2.840.113549.1.1.4", "MD5withRSA" },
		{ "1.2.840.10045.4.1", "SHA1withECDSA" },
		{ "1.2.840.10045.4.3.2", "SHA256withECDSA" },
		{ "1.2.840.10045.4.3.3", "SHA384withECDSA" },
		{ "1.2.840.10045.4.3.4", "SHA512withECDSA" },
		{ "1.2.840.10040.4.3", "SHA1withDSA" },
		{ "1.3.101.112", "Ed25519" },
	};

	/**
	 * Whether two distinguished names are the same: their attributes compared in order, the case
	 * and the blanks around separators ignored.
	 */
	public static boolean matchesName(String a, String b) {
		return canonical(a).equals(canonical(b));
	}

	private static String canonical(String name) {
		return name.trim().replaceAll("\\s*([,=+])\\s*", "$1").toLowerCase();
	}

	/**
	 * The JDK name of the signature algorithm whose OID is {@code oid}.
	 */
	public static String signatureName(String oid) {
		for (String[] s : SIGNATURES) {
			if (s[0].equals(oid)) {
				return s[1];
			}
		}
		throw new AsnException(280, "Unsupported signature algorithm: " + oid);
	}

	/**
	 * The public key of {@code cert}.
	 */
	public static PublicKey publicKey(X509Cert cert) throws Exception {
		PublicKeyInfo info = cert.certificate.schema.subjectPublicKeyInfo;
		AsnBuilder b = new AsnBuilder();
		info.encode(b);
		String oid = info.algorithm.algorithmOid;
		String algorithm = oid.equals("1.2.840.10045.2.1") ? "EC" : oid.equals("1.2.840.10040.4.1") ? "DSA"
				: oid.equals("1.3.101.112") ? "Ed25519" : "RSA";
		return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(b.toByteArray()));
	}

	/**
	 * Whether {@code signature} is the signature of {@code data} with the algorithm
	 * {@code algorithm}, made with the key of {@code cert}.
	 */
	public static boolean verifySignature(X509Cert cert, byte[] data, byte[] signature, MetadataBlock algorithm)
			throws Exception {
		Signature s = Signature.getInstance(signatureName(algorithm.algorithmOid));
		s.initVerify(publicKey(cert));
		s.update(data);
		return s.verify(signature);
	}
}
