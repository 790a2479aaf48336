package ValdeRo;

/**
 * A CMS SignedData (RFC 5652, 5.1): version, digest algorithms, the encapsulated content, the
 * certificates and the signer infos (no CRLs are written).
 */
class SignedData extends CmsValue {

	/** The version. */
	public IntegerValue a = new IntegerValue();
	/** The digest algorithms ({@link AlgorithmValue}s). */
	public ValueSet b = new ValueSet(0x31);
	/** The encapsulated content: its type and, unless detached, the content. */
	public ContentInfo c = new ContentInfo();
	/** The certificates (written where present). */
	public CertificateSet d = new CertificateSet();
	/** The signer infos. */
	public ValueSet f = new ValueSet(0x31);

	@Override
	void write(AsnBuilder w) {
		w.beginSequence();
		a.write(w);
		b.write(w);
		w.writeEncoded(c.e());
		CmsValue.write(w, d);
		f.write(w);
		w.endSequence();
	}
}
