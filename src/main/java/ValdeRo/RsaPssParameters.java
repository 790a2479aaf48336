package ValdeRo;

/**
 * The parameters of an RSASSA-PSS signature (RFC 4055): the hash and mask generation
 * algorithms, the salt length and the trailer field. Each field has its default where absent.
 * <pre>
 * RSASSA-PSS-params ::= SEQUENCE {
 *   hashAlgorithm     [0] AlgorithmIdentifier DEFAULT sha1,
 *   maskGenAlgorithm  [1] AlgorithmIdentifier DEFAULT mgf1SHA1,
 *   saltLength        [2] INTEGER DEFAULT 20,
 *   trailerField      [3] INTEGER DEFAULT 1 }
 * </pre>
 */
class RsaPssParameters {

	/** The OID of SHA-1, the default hash. */
	public static final String SHA1 = "1.3.14.3.2.26";
	/** The OID of MGF1, the mask generation function. */
	public static final String MGF1 = "1.2.840.113549.1.1.8";

	public AlgorithmIdentifier hashAlgorithm = defaultHash();
	public AlgorithmIdentifier maskGenAlgorithm = defaultMask();
	public int saltLength = 20;
	public int trailerField = 1;

	private static AlgorithmIdentifier defaultHash() {
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.algorithmOid = SHA1;
		return a;
	}

	private static AlgorithmIdentifier defaultMask() {
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.algorithmOid = MGF1;
		AsnBuilder b = new AsnBuilder();
		defaultHash().encode(b);
		a.parameters = b.toByteArray();
		return a;
	}

	/**
	 * Reads the parameters (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		if (reader.peekTag() == 0xA0) {
			reader.enterTag(0xA0);
			hashAlgorithm = new AlgorithmIdentifier();
			hashAlgorithm.decode(reader);
			reader.exitTag();
		}
		if (reader.peekTag() == 0xA1) {
			reader.enterTag(0xA1);
			maskGenAlgorithm = new AlgorithmIdentifier();
			maskGenAlgorithm.decode(reader);
			reader.exitTag();
		}
		if (reader.peekTag() == 0xA2) {
			reader.enterTag(0xA2);
			saltLength = reader.readInt();
			reader.exitTag();
		}
		if (reader.peekTag() == 0xA3) {
			reader.enterTag(0xA3);
			trailerField = reader.readInt();
			reader.exitTag();
		}
		reader.endSequence();
	}

	/**
	 * Writes the parameters (a SEQUENCE), leaving out the fields that hold their defaults.
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		if (!SHA1.equals(hashAlgorithm.algorithmOid)) {
			writer.beginTag(0xA0);
			hashAlgorithm.encode(writer);
			writer.endTag();
		}
		if (!MGF1.equals(maskGenAlgorithm.algorithmOid) || !SHA1.equals(maskHash())) {
			writer.beginTag(0xA1);
			maskGenAlgorithm.encode(writer);
			writer.endTag();
		}
		if (saltLength != 20) {
			writer.beginTag(0xA2);
			writer.writeInt(saltLength);
			writer.endTag();
		}
		if (trailerField != 1) {
			writer.beginTag(0xA3);
			writer.writeInt(trailerField);
			writer.endTag();
		}
		writer.endSequence();
	}

	/** The OID of the hash that the mask generation function uses. */
	private String maskHash() {
		if (maskGenAlgorithm.parameters == null || maskGenAlgorithm.parameters.length == 0) {
			return SHA1;
		}
		AlgorithmIdentifier h = new AlgorithmIdentifier();
		h.decode(new ByteReader(maskGenAlgorithm.parameters));
		return h.algorithmOid;
	}
}
