package ValdeRo;

/**
 * A message the server sends to the client as it stands: the EOF packet (type 0xFE) with its
 * warning count and status flags, which answers COM_SET_OPTION.
 */
final class ForwardedMessage {

	private final int warnings;
	private final int status;

	/**
	 * @param warnings the number of warnings
	 * @param status   the server status flags
	 */
	ForwardedMessage(int warnings, int status) {
		this.warnings = warnings;
		this.status = status;
	}

	/** @return the type byte of the packet (0xFE, EOF) */
	public int getType() {
		return 0xFE;
	}

	/** @return what follows the type byte: the warnings and the status flags, two bytes each, little-endian */
	public byte[] getPayload() {
		return new byte[] {(byte) warnings, (byte) (warnings >> 8), (byte) status, (byte) (status >> 8)};
	}
}
