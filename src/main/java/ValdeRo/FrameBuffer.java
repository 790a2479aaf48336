package ValdeRo;

/**
 * The buffer QUIC frames are read from and written to: a {@link PacketBuffer}.
 */
class FrameBuffer extends PacketBuffer {

	public FrameBuffer() {
		super();
	}

	/**
	 * Creates a buffer holding the given data, to be read from its start.
	 */
	public FrameBuffer(byte[] data) {
		super(data);
	}
}
