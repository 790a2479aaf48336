package ValdeRo;

import java.security.PrivateKey;
import java.util.Vector;

/**
 * A signing certificate, as {@link SignedDataStream} uses it: an {@link X509Cert} with its
 * private key and the certificates of its issuers (its chain).
 */
class Certificate extends X509Cert {

	private final Certificate[] chain;

	/**
	 * A certificate from its DER encoding, with its private key (or null) and its issuers'
	 * certificates, nearest first.
	 */
	public Certificate(byte[] der, PrivateKey key, Certificate... issuers) {
		super(der);
		privateKey = key;
		chain = new Certificate[issuers.length + 1];
		chain[0] = this;
		System.arraycopy(issuers, 0, chain, 1, issuers.length);
	}

	/** The issuer's distinguished name. */
	public String G() {
		return getIssuerName();
	}

	/** The serial number in hex. */
	public String R() {
		return ByteUtils.toHex(certificate.schema.serialNumber).toUpperCase();
	}

	/** The DER encoding. */
	public byte[] n() {
		return getEncoded();
	}

	/** The subject key identifier (extension 2.5.29.14), or null where there is none. */
	public byte[] p() {
		Vector<CertificateExtension> extensions = certificate.schema.extensions;
		for (int i = 0; extensions != null && i < extensions.size(); i++) {
			if ("2.5.29.14".equals(extensions.get(i).oid)) {
				return new ByteReader(extensions.get(i).value).readBytes();
			}
		}
		return null;
	}

	/** The kind of the subject's key: 1 RSA, 2 DSA, 3 EC. */
	public int O() {
		String oid = certificate.schema.subjectPublicKeyInfo.algorithm.algorithmOid;
		if (oid.equals("1.2.840.10045.2.1")) {
			return 3;
		}
		return oid.equals("1.2.840.10040.4.1") ? 2 : 1;
	}

	/** The chain: this certificate, then its issuers'. */
	public Certificate[] i() {
		return chain.clone();
	}
}
