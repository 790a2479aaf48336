package ValdeRo;

/**
 * One recipient's encrypted key in a CMS KeyAgreeRecipientInfo (RFC 5652, 6.2.2).
 * <pre>
 * RecipientEncryptedKey ::= SEQUENCE {
 *   rid          KeyAgreeRecipientIdentifier,
 *   encryptedKey EncryptedKey }
 * </pre>
 * The recipient is its certificate's issuer and serial number, or a [0] RecipientKeyIdentifier
 * kept as encoded.
 */
class AttributeEntry {

	public FieldDescription issuerAndSerialNumber = null;
	public TaggedValue keyIdentifier = null;
	public byte[] encryptedKey = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the entry (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		if (reader.peekTag() == 0xA0) {
			keyIdentifier = new TaggedValue();
			keyIdentifier.decode(reader, 0xA0);
		} else {
			issuerAndSerialNumber = new FieldDescription();
			issuerAndSerialNumber.readFrom(reader);
		}
		encryptedKey = reader.readOctetString();
		reader.endSequence();
	}
}
