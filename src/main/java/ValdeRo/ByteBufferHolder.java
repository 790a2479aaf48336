package ValdeRo;

import java.util.Vector;

/**
 * An IssuerSerial (RFC 5035, RFC 5755): the issuer as GeneralNames (directory names), the
 * serial number and the issuer's unique identifier, if any.
 */
class ByteBufferHolder {

	private final Vector<byte[]> names = new Vector<byte[]>();
	/** The serial number. */
	public CertSerial b = new CertSerial();
	/** The issuer's unique identifier (BIT STRING contents), or null. */
	public byte[] c = null;

	/**
	 * Adds an issuer name (a Name's DER encoding) as a directoryName.
	 */
	public void a(byte[] name) {
		names.add(name);
	}

	/**
	 * Writes the IssuerSerial.
	 */
	public void write(Asn1Writer w) {
		w.beginSequence();
		w.beginSequence();
		for (byte[] name : names) {
			w.beginElement(0xA4);
			w.writeRaw(name);
			w.endElement();
		}
		w.endSequence();
		AsnBuilder serial = new AsnBuilder();
		b.write(serial);
		w.writeRaw(serial.toByteArray());
		if (c != null) {
			w.writeBitString(c);
		}
		w.endSequence();
	}
}
