package ValdeRo;

/**
 * A key purpose of the extended key usage extension: an OBJECT IDENTIFIER, such as
 * 1.3.6.1.5.5.7.3.9 (OCSP signing).
 */
class KeyPurposeId extends Asn1Element {

	/** The purpose's OID. */
	public String oid = "";

	public KeyPurposeId() {
		tag = 6;
	}

	public KeyPurposeId(String oid) {
		this();
		this.oid = oid;
	}

	@Override
	protected int finishDecode(byte[] buf, int pos) {
		int end = super.finishDecode(buf, pos);
		if (done) {
			AsnBuilder b = new AsnBuilder();
			b.writeBytes(6, content);
			oid = new ByteReader(b.toByteArray()).readOid();
		}
		return end;
	}

	/**
	 * Writes the OID.
	 */
	public void encode(DerWriter output) throws Asn1Exception {
		AsnBuilder b = new AsnBuilder();
		b.writeOid(oid);
		output.write(b.toByteArray());
	}

	@Override
	public void encodeTo(AsnWriter w) throws AsnException {
		AsnBuilder b = new AsnBuilder();
		b.writeOid(oid);
		w.write(b.toByteArray());
	}
}
