package ValdeRo;

/**
 * An OCTET STRING of a CMS structure: a message digest, a signature, a subject key identifier
 * (under the tag [0]).
 */
class DigestValue extends CmsValue {

	/** The tag: 4, or 0x80 for [0] IMPLICIT. */
	public int tag = 4;
	/** The octets. */
	public byte[] n = ByteConstants.EMPTY_BYTES;

	@Override
	void write(AsnBuilder w) {
		w.writeBytes(tag, n);
	}
}
