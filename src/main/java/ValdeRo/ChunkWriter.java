package ValdeRo;

/**
 * Builds one row packet of a result set at a time: {@link #start} leaves room for the header and
 * takes the packet's sequence number, the row is written after it, {@link #getBuffer} returns the
 * packet with its header filled in.
 */
final class ChunkWriter extends PacketBuffer {

	private int sequence;

	/**
	 * @param chunkSize the size the buffer starts with (net_buffer_length)
	 * @param context   the session the rows go to
	 */
	ChunkWriter(int chunkSize, TaskContext context) {
		super(new byte[chunkSize]);
		reset();
	}

	/** Starts a packet with the next sequence number. */
	void start(PacketSequence headers) {
		reset();
		sequence = headers.next();
		write(new byte[4]);
	}

	/** @return the packet: three bytes of length, the sequence number, the row */
	byte[] getBuffer() {
		byte[] packet = toByteArray();
		int length = packet.length - 4;
		packet[0] = (byte) length;
		packet[1] = (byte) (length >> 8);
		packet[2] = (byte) (length >> 16);
		packet[3] = (byte) sequence;
		return packet;
	}
}
