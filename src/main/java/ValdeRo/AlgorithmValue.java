package ValdeRo;

/**
 * An AlgorithmIdentifier of a CMS structure (a digest or signature algorithm): its OID, and
 * the full identifier with parameters where it has them.
 */
class AlgorithmValue extends CmsValue {

	/** The algorithm's OID. */
	public Attribute.AttributeType a = new Attribute.AttributeType();
	/** The identifier with its parameters (RSASSA-PSS), or null where there are none. */
	public AlgorithmIdentifier b = null;

	@Override
	void write(AsnBuilder w) {
		if (b != null) {
			b.algorithmOid = a.d;
			b.encode(w);
			return;
		}
		w.beginSequence();
		w.writeOid(a.d);
		if (a.d.startsWith("1.2.840.113549.1.1.")) {
			w.writeNull(); // RSA algorithms take NULL parameters
		}
		w.endSequence();
	}
}
