package ValdeRo;

/**
 * The parameters of a PKCS #12 password based encryption (RFC 7292, appendix C).
 * <pre>
 * pkcs-12PbeParams ::= SEQUENCE {
 *   salt       OCTET STRING,
 *   iterations INTEGER }
 * </pre>
 */
class Pkcs12PbeParameters {

	public byte[] salt = ByteConstants.EMPTY_BYTES;
	public int iterations = 0;

	/**
	 * Reads the parameters (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		salt = reader.readOctetString();
		iterations = reader.readInt();
		reader.endSequence();
	}

	/**
	 * Writes the parameters (a SEQUENCE).
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		writer.writeOctetString(salt);
		writer.writeInt(iterations);
		writer.endSequence();
	}
}
