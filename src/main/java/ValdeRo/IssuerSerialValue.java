package ValdeRo;

/**
 * IssuerAndSerialNumber (RFC 5652, 10.2.4): how a SignerInfo names its certificate.
 */
class IssuerSerialValue extends CmsValue {

	/** The issuer. */
	public NameValue a = new NameValue();
	/** The serial number. */
	public CertSerial b = new CertSerial();

	@Override
	void write(AsnBuilder w) {
		w.beginSequence();
		a.write(w);
		b.write(w);
		w.endSequence();
	}
}
