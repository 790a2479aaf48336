package ValdeRo;

import java.util.Vector;

/**
 * An ASN.1 SEQUENCE OF or SET OF: its elements, each made by {@link #createElement()} when read.
 * Subclasses name the element type and check it when writing.
 */
class Asn1Collection extends Asn1Element {

	/** The elements. */
	public Vector<AsnElement> elements = new Vector<AsnElement>();

	public Asn1Collection() {
		tag = 0x30;
		constructed = true;
	}

	/**
	 * Makes an element to read; by default one that keeps its encoding.
	 */
	protected AsnElement createElement() {
		return new AnyElement();
	}

	/**
	 * Reads the elements once the buffer holds the whole contents.
	 */
	@Override
	protected int parseContent(byte[] bytes, int pos) {
		int end = length >= 0 ? contentStart + length : contentsEnd(bytes, contentStart);
		if (end < 0 || end > bytes.length) {
			return pos;
		}
		elements.clear();
		int p = contentStart;
		while (p < end && !(length < 0 && bytes[p] == 0 && p + 1 < end && bytes[p + 1] == 0)) {
			AsnElement e = createElement();
			int next = e.decode(bytes, p);
			if (!e.done || next <= p) {
				throw new Asn1Exception(ByteReader.DECODE_ERROR, "Truncated element at offset " + p);
			}
			elements.add(e);
			p = next;
		}
		return finishDecode(bytes, p);
	}

	/**
	 * Writes the collection: each element, inside the collection's tag.
	 */
	public void encode(DerWriter output) throws Asn1Exception {
		DerWriter content = new DerWriter();
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).encodeTo(content);
		}
		content.wrap(tag | 0x20);
		output.write(content.toByteArray());
	}

	@Override
	public void encodeTo(AsnWriter w) throws AsnException {
		DerWriter d = new DerWriter();
		encode(d);
		w.write(d.toByteArray());
	}
}
