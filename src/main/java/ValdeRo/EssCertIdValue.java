package ValdeRo;

/**
 * The signing-certificate-v2 attribute's value (RFC 5035), kept in its DER encoding.
 */
class EssCertIdValue extends CmsValue {

	private byte[] encoded = ByteConstants.EMPTY_BYTES;

	/**
	 * Sets the encoded SigningCertificateV2.
	 */
	public void a(byte[] encoded) {
		this.encoded = encoded;
	}

	@Override
	void write(AsnBuilder w) {
		w.writeEncoded(encoded);
	}
}
