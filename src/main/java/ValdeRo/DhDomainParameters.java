package ValdeRo;

/**
 * The domain parameters of X9.42 Diffie-Hellman (RFC 3279): the prime, the generator and the
 * subgroup order, with the optional cofactor and validation parameters.
 * <pre>
 * DomainParameters ::= SEQUENCE {
 *   p INTEGER, g INTEGER, q INTEGER,
 *   j INTEGER OPTIONAL,
 *   validationParms ValidationParms OPTIONAL }
 * </pre>
 */
class DhDomainParameters {

	public byte[] p = ByteConstants.EMPTY_BYTES;
	public byte[] g = ByteConstants.EMPTY_BYTES;
	public byte[] q = ByteConstants.EMPTY_BYTES;
	public byte[] j = null;
	/** The validation parameters as encoded (seed and counter), or null. */
	public byte[] validationParms = null;

	/**
	 * Reads the parameters (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		p = reader.readIntegerBytes();
		g = reader.readIntegerBytes();
		q = reader.readIntegerBytes();
		if (reader.peekTag() == 2) {
			j = reader.readIntegerBytes();
		}
		if (reader.peekTag() == 0x30) {
			validationParms = reader.readEncoded();
		}
		reader.endSequence();
	}

	/**
	 * Writes the parameters (a SEQUENCE).
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		writer.writeIntegerBytes(p);
		writer.writeIntegerBytes(g);
		writer.writeIntegerBytes(q);
		if (j != null) {
			writer.writeIntegerBytes(j);
		}
		if (validationParms != null) {
			writer.writeEncoded(validationParms);
		}
		writer.endSequence();
	}
}
