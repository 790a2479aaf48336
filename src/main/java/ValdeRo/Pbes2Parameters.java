package ValdeRo;

/**
 * The parameters of PBES2 (PKCS #5, RFC 8018): the key derivation function (PBKDF2, whose
 * parameters are read into {@link #kdfParams}) and the encryption scheme.
 * <pre>
 * PBES2-params ::= SEQUENCE {
 *   keyDerivationFunc AlgorithmIdentifier,
 *   encryptionScheme  AlgorithmIdentifier }
 * </pre>
 */
class Pbes2Parameters {

	/** The OID of PBKDF2. */
	public static final String PBKDF2 = "1.2.840.113549.1.5.12";

	public AlgorithmIdentifier keyDerivationFunc = new AlgorithmIdentifier();
	/** The PBKDF2 parameters, where the key derivation function is PBKDF2. */
	public Pbkdf2Params kdfParams = null;
	public AlgorithmIdentifier encryptionScheme = new AlgorithmIdentifier();

	/**
	 * Reads the parameters (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		keyDerivationFunc.decode(reader);
		if (PBKDF2.equals(keyDerivationFunc.algorithmOid) && keyDerivationFunc.parameters != null
				&& keyDerivationFunc.parameters.length > 0) {
			kdfParams = new Pbkdf2Params();
			kdfParams.decode(new ByteReader(keyDerivationFunc.parameters));
		}
		encryptionScheme.decode(reader);
		reader.endSequence();
	}

	/**
	 * Writes the parameters (a SEQUENCE).
	 */
	public void encode(AsnBuilder writer) {
		if (kdfParams != null) {
			AsnBuilder b = new AsnBuilder();
			kdfParams.encode(b);
			keyDerivationFunc.algorithmOid = PBKDF2;
			keyDerivationFunc.parameters = b.toByteArray();
		}
		writer.beginSequence();
		keyDerivationFunc.encode(writer);
		encryptionScheme.encode(writer);
		writer.endSequence();
	}
}
