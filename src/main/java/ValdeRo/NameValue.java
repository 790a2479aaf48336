package ValdeRo;

/**
 * An X.500 Name kept in its DER encoding (the issuer of a certificate).
 */
class NameValue extends CmsValue {

	/** The DER encoding of the Name. */
	public byte[] a = ByteConstants.EMPTY_BYTES;

	@Override
	void write(AsnBuilder w) {
		w.writeEncoded(a);
	}
}
