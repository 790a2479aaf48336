package ValdeRo;

/**
 * An S/MIME capability: the OID of an algorithm and its parameters (a key length), if any.
 */
class SmimeCapability extends CmsValue {

	/** The capability's OID. */
	public Attribute.AttributeType a = new Attribute.AttributeType();
	/** The parameters, left out with {@code b.b(false)}. */
	public CmsValue b = new IntegerValue();

	@Override
	void write(AsnBuilder w) {
		w.beginSequence();
		w.writeOid(a.d);
		CmsValue.write(w, b);
		w.endSequence();
	}
}
