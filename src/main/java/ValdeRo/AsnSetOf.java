package ValdeRo;

import java.util.Vector;

/**
 * A SET OF (see {@link Asn1Collection}) under its callers' names: {@link #m} is the tag the set
 * is written with, {@link #a} its elements, {@link #a(AsnOutputBuffer)} writes it and
 * {@link #newAlgorithmElement()} makes each element read.
 */
class AsnSetOf extends Asn1Collection {

	/** The tag the set is written with. */
	public int m = 0x31;
	/** The elements (the same list as {@link #elements}). */
	public Vector<AsnElement> a = elements;

	/**
	 * Makes an element to read.
	 */
	protected AsnElement newAlgorithmElement() {
		return new AnyElement();
	}

	@Override
	protected AsnElement createElement() {
		return newAlgorithmElement();
	}

	/**
	 * Writes the set: each element inside the tag {@link #m}.
	 */
	public void a(AsnOutputBuffer output) throws AsnException {
		AsnOutputBuffer content = new AsnOutputBuffer();
		for (int i = 0; i < a.size(); i++) {
			a.get(i).encodeTo(content);
		}
		content.e(m);
		output.a(content.C());
	}

	@Override
	public void encode(DerWriter output) throws Asn1Exception {
		AsnOutputBuffer b = new AsnOutputBuffer();
		a(b);
		output.write(b.C());
	}
}
