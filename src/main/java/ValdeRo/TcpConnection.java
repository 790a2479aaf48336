package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The connection of one client of a {@link TcpServerBase}: it reads the client's lines on a
 * thread of its own, hands each to {@link #processLine}, and writes the replies.
 */
abstract class TcpConnection {

	protected final TcpServerBase server;
	protected final Socket socket;
	protected final SecurityContext securityContext;
	private String connectionId;
	private String remoteHost = "";
	private int remotePort;
	private int localPort;
	private int timeout;
	private int sslOptions;
	private int socketOptions;
	private Hashtable settings = new Hashtable();
	private volatile long lastActivity = System.currentTimeMillis();
	private volatile boolean closing;
	private OutputStream out;

	protected TcpConnection(TcpServerBase server, Socket socket, SecurityContext context, String connectionId) {
		this.server = server;
		this.socket = socket;
		this.securityContext = context;
		this.connectionId = connectionId;
	}

	/**
	 * Handles one line the client sent (without its line end).
	 */
	protected abstract void processLine(String line) throws IOException;

	public String getConnectionId() {
		return connectionId;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	/**
	 * The client's IP address.
	 */
	public String getRemoteIp() {
		return NetUtils.remoteAddress(socket);
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	/**
	 * Seconds to wait for the client (0: no limit).
	 */
	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	public void setSslOptions(int options) {
		this.sslOptions = options;
	}

	public void setSocketOptions(int options) {
		this.socketOptions = options;
	}

	public void setSettings(Hashtable settings) {
		this.settings = settings;
	}

	/**
	 * When the client last sent or was sent something (milliseconds of the clock).
	 */
	public long getLastActivity() {
		return lastActivity;
	}

	public boolean isClosing() {
		return closing;
	}

	/**
	 * Writes text to the client.
	 */
	public synchronized void send(String text) {
		try {
			if (out == null) {
				out = socket.getOutputStream();
			}
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.flush();
			lastActivity = System.currentTimeMillis();
		} catch (IOException e) {
			server.reportError(connectionId, 1, e.getMessage());
			disconnect();
		}
	}

	/**
	 * Closes the connection.
	 */
	public void disconnect() {
		if (closing) {
			return;
		}
		closing = true;
		try {
			socket.close();
		} catch (IOException e) {
			// closing
		}
		server.connectionClosed(this, 0, "");
	}

	/**
	 * Starts reading the client's lines.
	 */
	void start() {
		Thread t = new Thread(this::readLoop, "TcpConnection-" + connectionId);
		t.setDaemon(true);
		t.start();
	}

	private void readLoop() {
		try {
			socket.setSoTimeout(timeout * 1000);
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while (!closing && (b = in.read()) >= 0) {
				lastActivity = System.currentTimeMillis();
				if (b == '\n') {
					String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
					line.reset();
					processLine(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
				} else {
					line.write(b);
				}
			}
		} catch (IOException e) {
			if (!closing) {
				server.reportError(connectionId, 1, e.getMessage());
			}
		}
		disconnect();
	}
}
