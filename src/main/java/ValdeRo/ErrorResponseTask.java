package ValdeRo;

/**
 * Writes an error packet to a session in the middle of its reply (with the next sequence number).
 */
final class ErrorResponseTask extends ConnectionTask {

	private final SqlError error;

	/**
	 * @param context the session
	 * @param error   the error
	 */
	ErrorResponseTask(TaskContext context, SqlError error) {
		super(context);
		this.error = error;
	}

	@Override
	public void run() throws RuntimeException {
		byte[] packet = PacketEncoder.encodeError(context.getHeaders(), error, context.getCharset());
		context.getOutput().write(packet, 0, packet.length);
	}

	@Override
	public long getProcessedCount() {
		return 1;
	}
}
