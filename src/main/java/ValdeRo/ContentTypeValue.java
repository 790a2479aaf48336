package ValdeRo;

/**
 * The content-type attribute's value: an OBJECT IDENTIFIER.
 */
class ContentTypeValue extends CmsValue {

	/** The dotted OID. */
	public String d = "";

	@Override
	void write(AsnBuilder w) {
		w.writeOid(d);
	}
}
