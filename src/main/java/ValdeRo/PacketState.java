package ValdeRo;

/**
 * Internal state of the message writer.
 */
class PacketState {
	public AlgorithmIdentifier buffer = new AlgorithmIdentifier();
	public byte[] data = ByteConstants.DEFAULT_DATA;

	/**
	 * Reads state from the supplied reader.
	 * 
	 * @param reader Reader to read from.
	 * @param length Length passed to the reader before decoding.
	 */
	public void writeTo(ByteReader reader, int length) {
		reader.limit(length);
		buffer.decode(reader);
		data = reader.toByteArray();
		reader.reset();
	}
}
