package ValdeRo;

/**
 * A QUIC frame that reads and writes itself through a {@link FrameBuffer}; its type stands in
 * {@link #frameType}.
 */
abstract class BaseFrame extends QuicFrame {

	/**
	 * The frame type (RFC 9000, table 3).
	 */
	public int frameType;

	/**
	 * Reads the fields that follow the frame type.
	 */
	public abstract void readFrom(FrameBuffer rd);

	/**
	 * Writes the frame: its type, then its fields.
	 */
	public abstract void writeTo(FrameBuffer wr);

	@Override
	public void readFrom(PacketBuffer rd) {
		this.type = this.frameType;
		if (rd instanceof FrameBuffer) {
			readFrom((FrameBuffer) rd);
			return;
		}
		FrameBuffer fb = new FrameBuffer(rd.copyBytes(rd.position, rd.size() - rd.position));
		readFrom(fb);
		rd.seek(rd.position + fb.position);
	}

	@Override
	public void writeTo(PacketBuffer wr) {
		this.type = this.frameType;
		if (wr instanceof FrameBuffer) {
			writeTo((FrameBuffer) wr);
			return;
		}
		FrameBuffer fb = new FrameBuffer();
		writeTo(fb);
		wr.write(fb.toByteArray());
	}
}
