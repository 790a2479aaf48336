package ValdeRo;

/**
 * The key of a CMS KEKRecipientInfo (RFC 5652, 6.2.3).
 * <pre>
 * KEKIdentifier ::= SEQUENCE {
 *   keyIdentifier OCTET STRING,
 *   date          GeneralizedTime OPTIONAL,
 *   other         OtherKeyAttribute OPTIONAL }
 * </pre>
 */
class SessionInfoBlock {

	public byte[] keyIdentifier = ByteConstants.EMPTY_BYTES;
	public String date = null;
	/** The other key attribute, as encoded, or null. */
	public byte[] other = null;

	/**
	 * Reads the identifier (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		keyIdentifier = reader.readOctetString();
		if (reader.peekTag() == 24) {
			date = reader.readTime();
		}
		if (reader.peekTag() == 0x30) {
			other = reader.readEncoded();
		}
		reader.endSequence();
	}
}
