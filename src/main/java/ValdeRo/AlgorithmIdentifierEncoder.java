package ValdeRo;

/**
 * Writes an AlgorithmIdentifier whose parameters are NULL, from the algorithm's OID
 * ({@code algorithm.oid}).
 */
class AlgorithmIdentifierEncoder {

	public KeyPurposeId algorithm = new KeyPurposeId();

	/**
	 * The DER encoding.
	 */
	public byte[] encode() {
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.algorithmOid = algorithm.oid;
		a.parameters = ByteConstants.EMPTY_BYTES;
		AsnBuilder b = new AsnBuilder();
		a.encode(b);
		return b.toByteArray();
	}
}
