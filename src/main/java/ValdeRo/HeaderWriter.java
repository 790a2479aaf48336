package ValdeRo;

/**
 * The information part of an attribute certificate (AttributeCertificateInfo), kept as it was
 * encoded: {@link #write(ByteReader)} takes it from the reader.
 */
class HeaderWriter {

	/** The encoding. */
	public byte[] encoded = ByteConstants.EMPTY_BYTES;

	/**
	 * Takes the next element of {@code reader} as the information part.
	 */
	public void write(ByteReader reader) {
		encoded = reader.readEncoded();
	}
}
