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

	// ---- elements by position (the sequences of ClockSettings and EncodedItem) ----

	/**
	 * The element at {@code index}, or null where there is none.
	 */
	public AsnElement getElement(int index) {
		return index >= 0 && index < elements.size() ? elements.get(index) : null;
	}

	/**
	 * Puts {@code element} at {@code index} (after the last where {@code index} is the size).
	 */
	public void setElement(AsnElement element, int index) {
		if (index == elements.size()) {
			elements.add(element);
		} else {
			elements.set(index, element);
		}
	}

	/**
	 * Adds {@code element} after the last.
	 */
	public void addElement(AsnElement element) {
		elements.add(element);
	}

	/**
	 * An INTEGER element holding {@code value}.
	 */
	public AsnElement createInteger(long value) {
		AsnElement e = new AnyElement();
		e.tag = 2;
		e.content = java.math.BigInteger.valueOf(value).toByteArray();
		return e;
	}

	/**
	 * An INTEGER holding {@code value} under the explicit context tag [0].
	 */
	public AsnElement createTaggedInteger(long value) {
		AsnBuilder b = new AsnBuilder();
		b.writeBytes(2, java.math.BigInteger.valueOf(value).toByteArray());
		AsnElement e = new AnyElement();
		e.tag = 0xA0;
		e.content = b.toByteArray();
		return e;
	}

	/**
	 * Sets the class bits of the collection's tag (0x40 application, 0x80 context, 0xC0 private).
	 */
	public void setTagClass(int tagClass) {
		tag = (tag & 0x3F) | (tagClass & 0xC0);
	}

	/**
	 * The value of an INTEGER element (also under an explicit tag), or {@code otherwise} where
	 * there is none.
	 */
	public static long toLong(AsnElement element, long otherwise) {
		if (element == null || element.content == null) {
			return otherwise;
		}
		byte[] v = element.content;
		if ((element.tag & 0x20) != 0) {
			v = new ByteReader(v).readIntegerBytes();
		}
		return v.length == 0 ? otherwise : new java.math.BigInteger(v).longValue();
	}

	/**
	 * The value of an INTEGER element as an int (see {@link #toLong(AsnElement, long)}).
	 */
	public static int toInt(AsnElement element, int otherwise) {
		return (int) toLong(element, otherwise);
	}

	/**
	 * The encoding of the collection.
	 */
	public byte[] toByteArray() {
		DerWriter d = new DerWriter();
		encode(d);
		return d.toByteArray();
	}
}
