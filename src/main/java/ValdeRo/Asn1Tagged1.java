package ValdeRo;

/**
 * The ObjectDigestInfo of an attribute certificate, read from under its implicit tag [1]:
 * the type of the digested object, an optional OID of that type, the digest algorithm and the digest.
 * <pre>
 * ObjectDigestInfo ::= SEQUENCE {
 *   digestedObjectType ENUMERATED { publicKey (0), publicKeyCert (1), otherObjectTypes (2) },
 *   otherObjectTypeID  OBJECT IDENTIFIER OPTIONAL,
 *   digestAlgorithm    AlgorithmIdentifier,
 *   objectDigest       BIT STRING }
 * </pre>
 */
class Asn1Tagged1 {

	/** The type of the digested object: 0 public key, 1 public key certificate, 2 other. */
	public int digestedObjectType = 0;
	/** The OID of the other object type, or null. */
	public String otherObjectTypeId = null;
	/** The digest algorithm. */
	public AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier();
	/** The digest. */
	public byte[] objectDigest = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the element, which must have the tag {@code tag} (0xA1 for [1]).
	 */
	public void read(ByteReader reader, int tag) {
		reader.enter(tag);
		digestedObjectType = reader.readInt();
		if (reader.peekTag() == 6) {
			otherObjectTypeId = reader.readOid();
		}
		digestAlgorithm.decode(reader);
		objectDigest = reader.readBitString();
		reader.leave();
	}
}
