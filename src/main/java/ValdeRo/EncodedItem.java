package ValdeRo;

/**
 * A constructed element built from elements (see {@link Asn1Collection}) under its callers'
 * one-letter names: {@link #b(AsnElement)} adds an element, {@link #i(long)} makes an INTEGER,
 * {@link #e(int)} sets the tag, {@link #aj()} gives the encoded elements and {@link #a()} the
 * whole encoding.
 */
class EncodedItem extends Asn1Collection {

	/** Adds {@code element} after the last. */
	public void b(AsnElement element) {
		addElement(element);
	}

	/** An INTEGER element holding {@code value}. */
	public AsnElement i(long value) {
		return createInteger(value);
	}

	/** Sets the tag the item is written with. */
	public void e(int tag) {
		this.tag = tag;
	}

	/** The encoded elements (the item's contents). */
	public byte[] aj() {
		DerWriter d = new DerWriter();
		for (int n = 0; n < elements.size(); n++) {
			elements.get(n).encodeTo(d);
		}
		return d.toByteArray();
	}

	/** The item's encoding: its tag, the length and the elements. */
	public byte[] a() {
		AsnBuilder b = new AsnBuilder();
		b.writeBytes(tag, aj());
		return b.toByteArray();
	}
}
