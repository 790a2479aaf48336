package ValdeRo;

/**
 * The identity of a certificate in an OCSP request or response (RFC 6960): hashes of its
 * issuer's name and key, and its serial number.
 * <pre>
 * CertID ::= SEQUENCE {
 *   hashAlgorithm  AlgorithmIdentifier,
 *   issuerNameHash OCTET STRING,
 *   issuerKeyHash  OCTET STRING,
 *   serialNumber   CertificateSerialNumber }
 * </pre>
 */
class CertId {

	/**
	 * The hash algorithm of a CertID: its OID, with NULL parameters.
	 */
	static class HashAlgorithm {
		/** The OID of the hash algorithm. */
		public String identifier = "1.3.14.3.2.26";
	}

	public HashAlgorithm hashAlgorithmHolder = new HashAlgorithm();
	public byte[] issuerNameHash = ByteConstants.EMPTY_BYTES;
	public byte[] issuerKeyHash = ByteConstants.EMPTY_BYTES;
	public byte[] serialNumber = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the identity (a SEQUENCE).
	 */
	public void readFrom(ByteReader reader) {
		reader.beginSequence();
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.decode(reader);
		hashAlgorithmHolder.identifier = a.algorithmOid;
		issuerNameHash = reader.readOctetString();
		issuerKeyHash = reader.readOctetString();
		serialNumber = reader.readIntegerBytes();
		reader.endSequence();
	}

	/**
	 * Writes the identity (a SEQUENCE).
	 */
	public void writeTo(AsnBuilder writer) {
		writer.beginSequence();
		AlgorithmIdentifier a = new AlgorithmIdentifier();
		a.algorithmOid = hashAlgorithmHolder.identifier;
		a.parameters = ByteConstants.EMPTY_BYTES;
		a.encode(writer);
		writer.writeBytes(4, issuerNameHash);
		writer.writeBytes(4, issuerKeyHash);
		writer.writeIntegerBytes(serialNumber);
		writer.endSequence();
	}
}
