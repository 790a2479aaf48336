package ValdeRo;

import java.util.Vector;

/**
 * A SET OF or SEQUENCE OF values of a CMS structure (digest algorithms, signer infos, signed
 * attributes), written under its tag.
 */
class ValueSet extends CmsValue {

	/** The tag: 0x31 for a SET OF, 0x30 for a SEQUENCE OF, 0xA0 for an implicit [0] SET OF. */
	public int tag;
	/** The values, in the order they were added. */
	public final Vector<Object> items = new Vector<Object>();

	public ValueSet(int tag) {
		this.tag = tag;
	}

	/**
	 * Adds a value.
	 */
	public void a(Object value) {
		items.add(value);
	}

	@Override
	void write(AsnBuilder w) {
		// a SET OF is written sorted; an implicitly tagged one takes the order of its SET
		AsnBuilder set = new AsnBuilder();
		set.beginElement(tag == 0x30 ? 0x30 : 0x31);
		for (Object v : items) {
			CmsValue.write(set, v);
		}
		set.endElement();
		byte[] e = set.toByteArray();
		e[0] = (byte) tag;
		w.writeEncoded(e);
	}
}
