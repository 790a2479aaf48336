package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * A client session over a socket: the results of its commands are written to the socket.
 */
class ClientConnection extends ClientSession {

	private final Socket socket;

	/**
	 * Creates the session of a client connected on a socket.
	 *
	 * @param sessionId the id of the session
	 * @param socket    the socket of the client
	 * @param server    the server the client is connected to
	 * @param codec     the character set of the session
	 * @param log       the log, or null for none
	 */
	ClientConnection(long sessionId, Socket socket, ServerContext server, Charset codec, LogSink log) throws IOException {
		super(sessionId, String.valueOf(socket.getRemoteSocketAddress()), server, codec, sinkOf(socket.getOutputStream()), log);
		this.socket = socket;
	}

	/** @return the socket of the client */
	public Socket getSocket() {
		return socket;
	}

	private static ByteSink sinkOf(final OutputStream out) {
		return new ByteSink() {
			@Override
			public void onWrite(byte[] data, int offset, int length) {
				try {
					out.write(data, offset, length);
					out.flush();
				} catch (IOException e) {
					throw new SqlException("08S01", "Cannot write to the client: " + e.getMessage(), e);
				}
			}
		};
	}
}
