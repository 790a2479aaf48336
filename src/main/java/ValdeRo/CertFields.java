package ValdeRo;

/**
 * The fields of a certificate's TBSCertificate that name it: the serial number ({@code b}),
 * the issuer ({@code d}) and the issuer's unique identifier ({@code h}), in the order and under
 * the letters of RFC 5280's TBSCertificate (version a, serialNumber b, signature c, issuer d,
 * validity e, subject f, subjectPublicKeyInfo g, issuerUniqueID h).
 */
class CertFields {

	/** The serial number. */
	public CertSerial b = new CertSerial();
	/** The issuer. */
	public NameValue d = new NameValue();
	/** The issuer's unique identifier (BIT STRING contents), or null. */
	public byte[] h = null;

	/**
	 * Reads the fields from a Certificate.
	 */
	public void read(ByteReader r) {
		r.beginSequence(); // Certificate
		r.beginSequence(); // TBSCertificate
		if (r.peekTag() == 0xA0) {
			r.readEncoded(); // version
		}
		b.n = r.readIntegerBytes();
		r.readEncoded(); // signature
		d.a = r.readEncoded();
		r.readEncoded(); // validity
		r.readEncoded(); // subject
		r.readEncoded(); // subjectPublicKeyInfo
		h = null;
		if (r.hasMore() && r.peekTag() == 0x81) {
			byte[] bits = new ByteReader(r.readEncoded()).readBytes();
			h = bits.length > 0 ? ByteUtils.copyRange(bits, 1, bits.length - 1) : bits;
		}
	}
}
