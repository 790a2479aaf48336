package ValdeRo;

/**
 * A part of a message's content.
 */
class DataChunk {

	public byte[] data;

	public DataChunk(byte[] data) {
		this.data = data;
	}
}
