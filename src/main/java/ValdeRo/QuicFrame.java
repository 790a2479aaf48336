package ValdeRo;

/**
 * A QUIC frame (RFC 9000, section 12.4): a frame type, written as a variable-length integer,
 * followed by the fields of that type.
 */
abstract class QuicFrame {

	/**
	 * The frame type.
	 */
	public int type;

	/**
	 * Reads the fields that follow the frame type.
	 */
	public abstract void readFrom(PacketBuffer rd);

	/**
	 * Writes the frame: its type, then its fields.
	 */
	public abstract void writeTo(PacketBuffer wr);
}
