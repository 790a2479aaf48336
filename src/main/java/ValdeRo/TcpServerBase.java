package ValdeRo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * A TCP server: it listens on its local address and port, accepts clients on a thread of its
 * own and keeps a table of their connections by connection id. A subclass makes the connection
 * of each client ({@link #createConnection}) and answers its requests there.
 */
abstract class TcpServerBase extends SocketServer {

	/**
	 * The connections by connection id.
	 */
	protected Hashtable connections = new Hashtable();
	/**
	 * The kind of server (2: FTP).
	 */
	protected int serverType;
	protected SecurityContext securityContext = new SecurityContext();
	/**
	 * Settings passed on to each connection.
	 */
	protected Hashtable settings = new Hashtable();

	private int idleTimeout;
	private int defaultTimeout = 60;
	private int connectionTimeout = 60;
	private int logLevel = 1;
	private int sslOptions;
	private int socketOptions;
	private int nextId = 1;
	private ServerSocket serverSocket;
	private Thread acceptThread;

	public TcpServerBase(Object listener, Object container) {
	}

	/**
	 * Makes the connection of a newly accepted client.
	 */
	protected abstract TcpConnection createConnection(Socket socket, String connectionId);

	public int getIdleTimeout() {
		return idleTimeout;
	}

	public void setIdleTimeout(int value) {
		this.idleTimeout = value;
	}

	public int getDefaultTimeout() {
		return defaultTimeout;
	}

	public void setDefaultTimeout(int value) {
		this.defaultTimeout = value;
	}

	/**
	 * Seconds a connection waits for its peer (0: no limit).
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int value) {
		this.connectionTimeout = value;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int value) {
		this.logLevel = value;
	}

	public int getSslOptions() {
		return sslOptions;
	}

	public int getSocketOptions() {
		return socketOptions;
	}

	/**
	 * Whether the server listens.
	 */
	public boolean isListening() {
		return serverSocket != null && !serverSocket.isClosed();
	}

	/**
	 * Starts or stops listening for clients. When the local port is 0 the system chooses a free
	 * one, which {@link #getLocalPort()} then returns.
	 */
	public synchronized void setListening(boolean listen) {
		if (listen == isListening()) {
			return;
		}
		if (!listen) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// closing
			}
			serverSocket = null;
			return;
		}
		try {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			InetAddress addr = getLocalHost().length() == 0 ? null : InetAddress.getByName(getLocalHost());
			ss.bind(new InetSocketAddress(addr, getLocalPort()), getConnectionBacklog());
			serverSocket = ss;
			super.setLocalPort(ss.getLocalPort());
		} catch (IOException e) {
			throw new AsnException(e);
		}
		final ServerSocket ss = serverSocket;
		acceptThread = new Thread(() -> acceptLoop(ss), "TcpServer-" + getLocalPort());
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/**
	 * Stops listening and disconnects every client.
	 */
	public void shutdown() {
		setListening(false);
		Cursor keys = NetUtils.keysOf((Hashtable) connections.clone());
		while (keys.hasNext()) {
			TcpConnection c = getConnection(keys.next().toString());
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private void acceptLoop(ServerSocket ss) {
		while (!ss.isClosed()) {
			Socket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				return;
			}
			String id;
			synchronized (this) {
				id = String.valueOf(nextId++);
			}
			boolean[] accept = new boolean[] { true };
			onConnectEvent(id, 0, accept);
			if (!accept[0]) {
				try {
					s.close();
				} catch (IOException e) {
					// refused
				}
				continue;
			}
			TcpConnection c = createConnection(s, id);
			connections.put(id, c);
			sendWelcome(id, 0, "");
			c.start();
		}
	}

	/**
	 * Returns the connection with the given id, or null.
	 */
	public TcpConnection getConnection(String connectionId) {
		return connectionId == null ? null : (TcpConnection) connections.get(connectionId);
	}

	/**
	 * Called by a connection when its client is gone.
	 */
	void connectionClosed(TcpConnection c, int statusCode, String description) {
		if (connections.containsKey(c.getConnectionId())) {
			logDisconnect(c.getConnectionId(), statusCode, description);
			connections.remove(c.getConnectionId());
		}
	}

	/**
	 * Drops the connections whose client is gone.
	 */
	public void closeIdleConnections() throws AsnException {
		Cursor keys = NetUtils.keysOf((Hashtable) connections.clone());
		while (keys.hasNext()) {
			TcpConnection c = getConnection(keys.next().toString());
			if (c != null && c.isClosing()) {
				connections.remove(c.getConnectionId());
			}
		}
	}

	/**
	 * Returns the next port of a range such as "5000-5010,6000" after {@code last}, going round
	 * to the first; 0 (any free port) when the range is empty.
	 */
	protected int nextPortInRange(String range, int last) {
		if (range == null || range.trim().length() == 0) {
			return 0;
		}
		int first = -1;
		int next = -1;
		for (String part : range.split(",")) {
			part = part.trim();
			if (part.length() == 0) {
				continue;
			}
			int dash = part.indexOf('-');
			int lo = Integer.parseInt((dash < 0 ? part : part.substring(0, dash)).trim());
			int hi = dash < 0 ? lo : Integer.parseInt(part.substring(dash + 1).trim());
			if (first < 0) {
				first = lo;
			}
			if (next < 0 && last < hi) {
				next = Math.max(lo, last + 1);
			}
		}
		if (first < 0) {
			throw new AsnException(202, "Invalid port range: " + range + ".");
		}
		return next < 0 ? first : next;
	}

	/**
	 * Sets or reads a setting given as "Name=Value" (or "Name" to read it).
	 */
	public String config(String text) throws AsnException {
		return configure(new ConfigEntry(text));
	}

	/**
	 * Sets or reads a setting of the server.
	 */
	protected String configure(ConfigEntry entry) throws AsnException {
		if (entry.nameEquals("LogLevel")) {
			if (entry.isValueless()) {
				return String.valueOf(logLevel);
			}
			logLevel = entry.getInt();
			return "";
		}
		if (entry.nameEquals("IdleTimeout")) {
			if (entry.isValueless()) {
				return String.valueOf(getIdleTimeout());
			}
			setIdleTimeout(entry.getInt());
			return "";
		}
		throw new AsnException(201, "Unknown configuration setting: " + entry.getName() + ".");
	}

	/**
	 * A client asks to connect; {@code accept[0]} false refuses it.
	 */
	protected void onConnectEvent(String connectionId, int statusCode, boolean[] accept) {
	}

	/**
	 * Greets a newly connected client.
	 */
	protected void sendWelcome(String connectionId, int errorCode, String description) {
	}

	/**
	 * A client is gone.
	 */
	protected void logDisconnect(String connectionId, int statusCode, String description) {
	}

	/**
	 * An error on a connection.
	 */
	protected void reportError(String connectionId, int statusCode, String description) {
	}
}
