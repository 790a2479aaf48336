package ValdeRo;

/**
 * The sequence numbers of the packets a session sends in reply to one command: the first reply
 * is 1, and each packet takes the next (wrapping at 256).
 */
final class PacketSequence {

	private int last;

	/** Starts again for the reply to a new command. */
	void reset() {
		last = 0;
	}

	/** @return the sequence number of the next packet */
	int next() {
		last = (last + 1) & 0xFF;
		return last;
	}

	/** @return the sequence number that follows {@code sequence} (wrapping at 256) */
	static int next(int sequence) {
		return (sequence + 1) & 0xFF;
	}

	/** @return a sequence whose next packet takes the number {@code sequence} */
	static PacketSequence startingAt(int sequence) {
		PacketSequence headers = new PacketSequence();
		headers.last = (sequence - 1) & 0xFF;
		return headers;
	}
}
