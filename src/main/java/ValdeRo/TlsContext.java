package ValdeRo;

/**
 * The server side that owns TLS sessions and the connections they run on. Connections are known
 * by their identifier (or host name). The context gives the TLS settings of new sessions, answers
 * questions about the connections, and receives the records and alerts of the sessions.
 * A server component extends it.
 */
abstract class TlsContext {

	/**
	 * Receives the plain data of the sessions.
	 */
	public interface Listener {
		/** Plain data of the connection {@code id}. */
		void onData(String id, byte[] data, int offset, int length);
	}

	/**
	 * What the context knows of a connected host: its address, port and settings.
	 */
	public static class HostInfo {
		/** The remote address. */
		public final String address;
		/** The remote port. */
		public final int port;
		private final Object settings;

		public HostInfo(String address, int port, Object settings) {
			this.address = address;
			this.port = port;
			this.settings = settings;
		}

		/**
		 * Returns the settings kept for the host, as the type the caller reads them as.
		 */
		@SuppressWarnings("unchecked")
		public <T> T getSettings() {
			return (T) settings;
		}
	}

	/** The listener of the plain data, or null. */
	public Listener callback;

	/**
	 * Tells whether a connection with this identifier is known.
	 */
	public abstract boolean contains(String id);

	/**
	 * Returns the connection known under this key, or null.
	 */
	public abstract Object lookup(String key);

	/**
	 * Tells whether the connection known under this key accepts data.
	 */
	public abstract boolean accepts(String key);

	/**
	 * Returns what is known of the host of a connection.
	 */
	public abstract HostInfo lookupHostInfo(String host);

	/**
	 * Returns the remote address of a connection.
	 */
	public abstract String getAddress(Object id);

	/**
	 * Returns the remote port of a connection.
	 */
	public abstract int getPort(Object id);

	/**
	 * Records a failed logon from this address.
	 */
	public abstract void recordFailedHost(String address);

	/**
	 * Returns the parameters of a resumed session (protocol version, session id, cipher suite,
	 * master secret), or null for a new session.
	 */
	public abstract Object[] getSessionParams();

	/**
	 * Returns the certificate and private key of the server.
	 */
	public abstract byte[] getKeyMaterial();

	/**
	 * Returns the cipher suites enabled, separated by commas.
	 */
	public abstract String getCipherSuites();

	/**
	 * Takes a record received from a connection before its session is established.
	 */
	public abstract void onRecord(String id, byte[] data, int offset, int length);

	/**
	 * A warning of the session of a connection.
	 */
	public abstract void onWarning(String id, String message);

	/**
	 * An alert of the session of a connection.
	 */
	public abstract void onAlert(String id, int code, String message);
}
