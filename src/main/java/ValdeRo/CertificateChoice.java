package ValdeRo;

/**
 * A CertificateChoices of a CMS certificate set: an X.509 certificate, written as it was read.
 */
class CertificateChoice extends CmsValue {

	/** The certificate. */
	public BinaryPayload a = null;

	@Override
	void write(AsnBuilder w) {
		w.writeEncoded(a.d);
	}
}
