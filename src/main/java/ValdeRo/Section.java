package ValdeRo;

import java.util.Vector;

/**
 * One section of a {@link PropertyTable}: an attribute as CMS encodes it, its type (an object
 * identifier, dotted) and its values (each an encoded element):
 * {@code SEQUENCE { type OBJECT IDENTIFIER, values SET OF ANY }}.
 */
class Section {

	/** The type of the section, a dotted object identifier. */
	public String name = "";

	/** The encoded values. */
	public Vector<byte[]> values = new Vector<byte[]>();

	/**
	 * Reads the section from its encoding.
	 */
	public void readFrom(ByteReader dec) {
		values.clear();
		dec.beginRead(0x30);
		name = dec.readOid();
		dec.beginRead(0x31);
		while (dec.hasMore()) {
			values.add(dec.readElement());
		}
		dec.endRead();
		dec.endRead();
	}

	/**
	 * Writes the encoding of the section.
	 */
	public void writeTo(AsnBuilder enc) {
		enc.beginElement(0x30);
		enc.writeOid(name);
		enc.beginElement(0x31);
		for (byte[] value : values) {
			enc.writeElement(value);
		}
		enc.endElement();
		enc.endElement();
	}
}
