package ValdeRo;

/**
 * A SignerInfo (RFC 5652, 5.3): the signer's certificate (issuer and serial number, or subject
 * key identifier), the digest algorithm, the signed attributes, the signature algorithm, the
 * signature and the unsigned attributes.
 */
class SignerInfo extends CmsValue {

	/** The version: 1 with an issuer and serial number, 3 with a subject key identifier. */
	public IntegerValue a = new IntegerValue();
	/** The signer as issuer and serial number (version 1). */
	public IssuerSerialValue b = new IssuerSerialValue();
	/** The signer as subject key identifier (version 3). */
	public DigestValue c = new DigestValue();
	/** The digest algorithm. */
	public AlgorithmValue d = new AlgorithmValue();
	/** The signed attributes (left out until set present). */
	public ValueSet e = new ValueSet(0xA0);
	/** The signature algorithm. */
	public AlgorithmValue f = new AlgorithmValue();
	/** The signature. */
	public DigestValue g = new DigestValue();
	/** Signed attributes given already encoded, in place of {@link #e}. */
	public PropertyTable j = null;
	/** Unsigned attributes given already encoded. */
	public PropertyTable k = null;

	public SignerInfo() {
		c.tag = 0x80;
		e.b(false);
	}

	@Override
	void write(AsnBuilder w) {
		w.beginSequence();
		a.write(w);
		if (a.a == 3) {
			c.write(w);
		} else {
			b.write(w);
		}
		d.write(w);
		if (j != null) {
			w.writeEncoded(j.b());
		} else {
			CmsValue.write(w, e);
		}
		f.write(w);
		g.write(w);
		if (k != null) {
			w.writeEncoded(k.b());
		}
		w.endSequence();
	}
}
