package ValdeRo;

/**
 * A certificate whose digests are taken (see {@link X509Cert}).
 */
class CertificateData extends X509Cert {

	public CertificateData(byte[] der) {
		super(der);
	}
}
