package ValdeRo;

/**
 * A value of the CMS structures that {@link SignedDataStream} builds (RFC 5652): it may be left
 * out ({@link #b(boolean)}) and writes itself in DER.
 */
abstract class CmsValue {

	/** Whether the value is written (an OPTIONAL value may be left out). */
	public boolean present = true;

	/**
	 * Sets whether the value is written.
	 */
	public void b(boolean present) {
		this.present = present;
	}

	/**
	 * Writes the value in DER.
	 */
	abstract void write(AsnBuilder w);

	/**
	 * The DER encoding of the value.
	 */
	public byte[] e() {
		AsnBuilder w = new AsnBuilder();
		write(w);
		return w.toByteArray();
	}

	/**
	 * Writes a value of a CMS structure: a {@link CmsValue} (unless left out), an
	 * {@link Attribute} (its OID and SET of values) or a {@link ContentInfo}.
	 */
	static void write(AsnBuilder w, Object value) {
		if (value instanceof CmsValue) {
			if (((CmsValue) value).present) {
				((CmsValue) value).write(w);
			}
		} else if (value instanceof Attribute) {
			Attribute attr = (Attribute) value;
			w.beginSequence();
			w.writeOid(attr.a.d);
			w.beginSet();
			for (Object v : attr.b.items) {
				write(w, v);
			}
			w.endSet();
			w.endSequence();
		} else if (value instanceof ContentInfo) {
			w.writeEncoded(((ContentInfo) value).e());
		} else {
			throw new Asn1Exception(10220, "Cannot encode " + value);
		}
	}
}
