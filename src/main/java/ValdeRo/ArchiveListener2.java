/*
 * Adapts archive-style callbacks onto transfer-event callbacks, so an implementer writes only the
 * transfer methods and inherits the archive ones. Each default method forwards its arguments to
 * the matching transfer method. Three of them change the data on the way: onEntry keeps only the
 * raw line, onBlock fixes lastChunk, and onData decodes bytes to text.
 */
package ValdeRo;

/**
 * The events of a file transfer ({@link ForwardingSink} receives them and forwards each to its
 * {@link TransferListener}). The events of {@link ArchiveListener} are passed to the transfer
 * events of the same meaning.
 */
public interface ArchiveListener2
    extends ArchiveListener {

	void onConnectionStatus(String event, int code, String description);

	void onEndTransfer(int direction);

	void onDisconnected(int code, String description);

	void onLog(String level, String message);

	void onTransferError(int code, String description, int direction);

	void onConnected(int code, String description);

	void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);

	void onTlsStatus(String message);

	void onStartTransfer(int direction);

	void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] text, boolean lastChunk);

	@Override
	default void onSignature(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
		onServerCertificate(certificate, subject, issuer, status, accept);
	}

	@Override
	default void onName(String message) {
		onTlsStatus(message);
	}

	@Override
	default void onEntry(String line, String name, boolean isDir, long size, String time) {
		// The parsed name, directory flag, size and time are dropped; only the raw listing line
		// reaches onLog, always at level "Info".
		onLog("Info", line);
	}

	@Override
	default void onEnd(int direction) {
		onEndTransfer(direction);
	}

	@Override
	default void onStart(int direction) {
		onStartTransfer(direction);
	}

	@Override
	default void onBlock(int direction, long bytesTransferred, int percentDone, byte[] text) {
		// Blocks from this path always report lastChunk as false, so the final chunk is never
		// flagged here.
		onTransfer(direction, bytesTransferred, percentDone, text, false);
	}

	@Override
	default void onRecord(String event, int code, String description) {
		onConnectionStatus(event, code, description);
	}

	@Override
	default void onMessage(int code, String description) {
		onConnected(code, description);
	}

	@Override
	default void onError(int code, String description) {
		onDisconnected(code, description);
	}

	@Override
	default void onData(String level, byte[] message) {
		// UTF-8 decoding through the String constructor replaces malformed byte sequences instead
		// of throwing.
		onLog(level, new String(message, java.nio.charset.StandardCharsets.UTF_8));
	}
}
