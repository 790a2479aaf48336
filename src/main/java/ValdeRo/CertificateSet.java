package ValdeRo;

/**
 * The certificates of a CMS SignedData: [0] IMPLICIT CertificateSet, of {@link CertificateChoice}s.
 */
class CertificateSet extends ValueSet {

	public CertificateSet() {
		super(0xA0);
	}
}
