package ValdeRo;

/**
 * A subject public key: its algorithm and the key's bits.
 * <pre>
 * SubjectPublicKeyInfo ::= SEQUENCE {
 *   algorithm        AlgorithmIdentifier,
 *   subjectPublicKey BIT STRING }
 * </pre>
 */
class PublicKeyInfo {

	public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	public byte[] keyBits = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the key (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		algorithm.decode(reader);
		keyBits = reader.readBitString();
		reader.endSequence();
	}

	/**
	 * Writes the key (a SEQUENCE).
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		algorithm.encode(writer);
		writer.writeBitString(keyBits);
		writer.endSequence();
	}
}
