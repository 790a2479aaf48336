package ValdeRo;

/**
 * An ASN.1 element read from BER data: its tag, the length of its value and its value.
 * {@link #read(byte[], int)} reads the header and hands the value to {@link #decode(byte[], int)},
 * which subclasses override to read their contents; {@link #encode(AsnWriter)} writes it back.
 */
class AsnNode {

	/** The tag of the element. */
	public int tag = 0;
	/** The length of the value. */
	public int valueLength = 0;
	/** The value. */
	protected byte[] value = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the element whose header starts at {@code offset}.
	 *
	 * @return the position after the element
	 */
	public int read(byte[] buffer, int offset) throws AsnException {
		ByteReader reader = new ByteReader(buffer, offset);
		tag = reader.readHeader();
		long length = reader.readLength();
		if (length < 0 || reader.getOffset() + length > buffer.length) {
			throw new AsnException(ByteReader.DECODE_ERROR, "Truncated element at offset " + offset);
		}
		valueLength = (int) length;
		return decode(buffer, reader.getOffset());
	}

	/**
	 * Reads the value, {@link #valueLength} bytes from {@code offset}.
	 *
	 * @return the position after the value
	 */
	protected int decode(byte[] buffer, int offset) {
		value = StringCodec.copyRange(buffer, offset, valueLength);
		return offset + valueLength;
	}

	/**
	 * Writes the element: its tag and its value.
	 */
	public void encode(AsnWriter writer) throws AsnException {
		writer.writeRaw(value, tag);
	}
}
