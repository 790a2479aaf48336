package ValdeRo;

/**
 * An AlgorithmIdentifier as an element of a SET OF (the digest algorithms of a CMS SignedData).
 */
class AlgorithmElement extends Asn1Element {

	/** The algorithm. */
	public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();

	public AlgorithmElement() {
		tag = 0x30;
	}

	@Override
	protected int finishDecode(byte[] buf, int pos) {
		int end = super.finishDecode(buf, pos);
		if (done) {
			AsnBuilder b = new AsnBuilder();
			b.writeBytes(0x30, content);
			algorithm = new AlgorithmIdentifier();
			algorithm.decode(new ByteReader(b.toByteArray()));
		}
		return end;
	}

	/**
	 * Writes the algorithm.
	 */
	public void a(AsnOutputBuffer output) throws AsnException {
		AsnBuilder b = new AsnBuilder();
		algorithm.encode(b);
		output.a(b.toByteArray());
	}

	@Override
	public void encodeTo(AsnWriter w) throws AsnException {
		AsnBuilder b = new AsnBuilder();
		algorithm.encode(b);
		w.write(b.toByteArray());
	}
}
