package ValdeRo;

/**
 * A certificate named by its issuer and serial number, as CMS identifies a signer's or a
 * recipient's certificate.
 * <pre>
 * IssuerAndSerialNumber ::= SEQUENCE {
 *   issuer       Name,
 *   serialNumber CertificateSerialNumber }
 * </pre>
 */
class FieldDescription {

	public EdiPartyName issuer = new EdiPartyName();
	public byte[] serialNumber = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the issuer and serial number (a SEQUENCE).
	 */
	public void readFrom(ByteReader reader) {
		reader.beginSequence();
		issuer.decode(reader);
		serialNumber = reader.readIntegerBytes();
		reader.endSequence();
	}

	/**
	 * Reads the issuer and serial number (the same as {@link #readFrom(ByteReader)}).
	 */
	public void read(ByteReader reader) {
		readFrom(reader);
	}

	/**
	 * Writes the issuer and serial number (a SEQUENCE).
	 */
	public void writeTo(AsnBuilder writer) {
		writer.beginSequence();
		issuer.encode(writer);
		writer.writeIntegerBytes(serialNumber);
		writer.endSequence();
	}
}
