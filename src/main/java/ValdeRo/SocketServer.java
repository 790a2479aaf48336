package ValdeRo;

/**
 * The listening side of a server: the local address and port it listens on and the length of
 * the queue of connections waiting to be accepted.
 */
abstract class SocketServer {

	private String localHost = "";
	private int localPort = 0;
	private int connectionBacklog = 5;

	public String getLocalHost() {
		return localHost;
	}

	/**
	 * Sets the address to listen on ("" for all the machine's addresses).
	 */
	public void setLocalHost(String localHost) {
		this.localHost = localHost == null ? "" : localHost;
	}

	public int getLocalPort() {
		return localPort;
	}

	/**
	 * Sets the port to listen on (0 for a free port chosen by the system).
	 */
	public void setLocalPort(int localPort) {
		if (localPort < 0 || localPort > 65535) {
			throw new AsnException(202, "Invalid port: " + localPort + ".");
		}
		this.localPort = localPort;
	}

	public int getConnectionBacklog() {
		return connectionBacklog;
	}

	public void setConnectionBacklog(int backlog) {
		this.connectionBacklog = backlog;
	}
}
