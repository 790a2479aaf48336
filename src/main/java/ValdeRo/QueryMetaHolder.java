package ValdeRo;

/**
 * The originator of a CMS KeyAgreeRecipientInfo (RFC 5652, 6.2.2): its certificate's issuer and
 * serial number, its subject key identifier under [0], or its public key under [1].
 * <pre>
 * OriginatorIdentifierOrKey ::= CHOICE {
 *   issuerAndSerialNumber IssuerAndSerialNumber,
 *   subjectKeyIdentifier  [0] SubjectKeyIdentifier,
 *   originatorKey         [1] OriginatorPublicKey }
 * </pre>
 */
class QueryMetaHolder extends ColumnValueHolder {

	/** The originator key's algorithm, when the originator is given by its key. */
	public AlgorithmIdentifier keyAlgorithm = null;
	/** The originator's public key (the BIT STRING's bits), when given. */
	public byte[] publicKey = null;

	/**
	 * Reads the originator.
	 */
	public void decode(ByteReader reader) {
		if (reader.peekTag() != 0xA1) {
			readFrom(reader);
			return;
		}
		reader.beginTagged(0xA1);
		keyAlgorithm = new AlgorithmIdentifier();
		keyAlgorithm.decode(reader);
		publicKey = reader.readBitString();
		reader.endTagged();
	}
}
