package ValdeRo;

/**
 * A certificate read for the fields that name it ({@link CertFields}).
 */
class ParsedCertificate {

	/** The naming fields of the TBSCertificate. */
	public CertFields a = new CertFields();

	/**
	 * Reads the certificate.
	 */
	public void a(ByteReader r) {
		a.read(r);
	}
}
