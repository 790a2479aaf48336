package ValdeRo;

/**
 * A certificate read from its DER encoding for the OCSP requestor (see {@link X509Cert}).
 */
class CertWrapper {

	public final X509Cert wrapper;

	public CertWrapper(byte[] der) {
		wrapper = new X509Cert(der);
	}
}
