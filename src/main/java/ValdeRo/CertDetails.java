package ValdeRo;

/**
 * The parts of a certificate that identify it in an OCSP request: its subject's key, its
 * issuer's name and its serial number.
 */
class CertDetails {

	/** A distinguished name. */
	static class Name {
		/** The name. */
		public EdiPartyName nameValue = new EdiPartyName();
	}

	/** A serial number. */
	static class Serial {
		/** The serial number, as the INTEGER's bytes. */
		public byte[] serialNumber = ByteConstants.EMPTY_BYTES;
	}

	public PublicKeyInfo keyInfo;
	public Name issuerName = new Name();
	public Name subjectName = new Name();
	public Serial serialHolder = new Serial();

	/**
	 * The parts of the certificate whose signed part is {@code tbs}.
	 */
	public CertDetails(TbsCertificate tbs) {
		keyInfo = tbs.subjectPublicKeyInfo;
		issuerName.nameValue = tbs.issuer;
		subjectName.nameValue = tbs.subject;
		serialHolder.serialNumber = tbs.serialNumber;
	}
}
