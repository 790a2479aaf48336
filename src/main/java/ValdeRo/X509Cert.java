package ValdeRo;

import java.security.PrivateKey;
import java.util.Vector;

/**
 * An X.509 certificate read from its DER encoding: the signed part ({@link TbsCertificate}), the
 * signature algorithm and the signature, with the names and the extended key usage as text.
 * A certificate that signs (an OCSP request) also holds its private key.
 * <pre>
 * Certificate ::= SEQUENCE {
 *   tbsCertificate     TBSCertificate,
 *   signatureAlgorithm AlgorithmIdentifier,
 *   signatureValue     BIT STRING }
 * </pre>
 */
class X509Cert {

	/** The OID of the extended key usage extension. */
	public static final String EXT_KEY_USAGE = "2.5.29.37";

	private final byte[] encoded;
	/**
	 * A certificate as read: its parts, with the details that identify it.
	 */
	static class Parsed extends PayloadState {
		/** The subject's key, the issuer's name and the serial number. */
		public CertDetails details = null;

		@Override
		public void readFrom(ByteReader reader) {
			super.readFrom(reader);
			details = new CertDetails(schema);
		}
	}

	/** The parsed certificate. */
	public final Parsed certificate = new Parsed();
	/** The private key of a signing certificate, or null. */
	public PrivateKey privateKey = null;

	/**
	 * Reads the certificate from its DER encoding.
	 */
	public X509Cert(byte[] der) {
		encoded = der.clone();
		certificate.readFrom(new ByteReader(encoded));
	}

	/**
	 * The DER encoding.
	 */
	public byte[] getEncoded() {
		return encoded.clone();
	}

	/**
	 * The subject's distinguished name, as RFC 4514 writes it ("CN=..., O=...").
	 */
	public String getSubjectName() {
		return certificate.schema.subject.toString();
	}

	/**
	 * The issuer's distinguished name.
	 */
	public String getIssuerName() {
		return certificate.schema.issuer.toString();
	}

	/**
	 * The OIDs of the extended key usage extension (empty where the certificate has none).
	 */
	public Vector<String> getExtendedKeyUsage() {
		Vector<String> usages = new Vector<String>();
		Vector<CertificateExtension> extensions = certificate.schema.extensions;
		for (int i = 0; extensions != null && i < extensions.size(); i++) {
			if (EXT_KEY_USAGE.equals(extensions.get(i).oid)) {
				ByteReader r = new ByteReader(extensions.get(i).value);
				r.beginSequence();
				while (r.hasMore()) {
					usages.add(r.readOid());
				}
				r.endSequence();
			}
		}
		return usages;
	}
}
