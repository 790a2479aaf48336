package ValdeRo;

/**
 * The socket of a live connection ({@link PgConnection2#getStream()}), under the names of the
 * first commit's {@link ProtocolConnector}: its settings (TLS, firewall, SSH tunnel), the
 * connection, and the bytes it sends and hands to the connection's reader.
 *
 * <p>{@link ProtocolConnector} carries a connection straight or through a firewall, with or without
 * TLS, or through the SSH tunnel of the SSH client ({@link SshConnection}).
 */
public interface ProtocolChannel
{
	/** Applies the TLS settings of the connection (client certificate, protocols...). */
	void configure(ConfigSource settings);

	/** Passes a setting ("Name=Value") to the socket and returns its result. */
	String getProperty(String setting);

	/** Sets the connection that hears of the socket's events (its closing). */
	void setTraceSink(TraceSink sink);

	/** The firewall host. */
	void setCharset(String host);

	/** The firewall port. */
	void setSocketBufferSize(int port);

	/** The firewall user. */
	void setLocale(String user);

	/** The firewall password. */
	void setTimeZone(String password);

	/** The firewall type: 0 none, 1 tunnel (HTTP CONNECT), 2 SOCKS4, 3 SOCKS5. */
	void setFetchSize(int type);

	/** The client certificate of TLS (store type, store, password, subject). */
	void addOption(int storeType, String store, String password, String subject);

	/** The server certificate that TLS accepts. */
	void setSslCertFile(String certificate);

	/** When TLS starts: "EXPLICIT" (after the SSLRequest) or "NONE". */
	void setRole(String mode);

	/** The TLS protocols allowed (the SSLEnabledProtocols setting). */
	void setSslProtocolVersion(int protocols);

	/** Names the connection in the log. */
	void setApplicationName(String name);

	/** The log of the socket. */
	void setNotificationHandler(Logger2 logger);

	/** The time allowed to connect, in seconds. */
	void setTimeout(int seconds);

	/** Connects (true) or closes (false) the socket. */
	void connect(boolean connected);

	/** Tells whether the socket is connected. */
	boolean isConnected();

	/** Tells whether the socket is connected (same as isConnected()). */
	default boolean isOpen()
	{
		return isConnected();
	}

	/** Sets the reader that the bytes from the server go to (null: none). */
	void setMessageReceiver(ByteSink2 receiver);

	/** Sends bytes to the server. */
	void write(byte[] data, int offset, int length) throws Exception;

	/** Starts TLS on the connected socket, once the server accepted the SSLRequest. */
	void startTls() throws Exception;

	/** Makes the reader take the server's one-byte answer to an SSLRequest as a packet of its own. */
	void expectSingleByte();

	/** Switches to the SSH tunnel; refused by a channel that has none. */
	default void enableSsh(boolean useSsh)
	{
		if (useSsh)
			throw new SqlConnectionException("UseSSH: this channel has no SSH tunnel.", null);
	}

	/** The SSH server. */
	default void setSshHost(String host)
	{
	}

	/** The port of the SSH server. */
	default void setSshPort(int port)
	{
	}

	/** The SSH user. */
	default void setSshUser(String user)
	{
	}

	/** The SSH password. */
	default void setSshPassword(String password)
	{
	}

	/** The fingerprint of the SSH server's host key. */
	default void setSshPrivateKey(String fingerprint)
	{
	}

	/** Logs the SSH packets. */
	default void enableSshPacketLog()
	{
	}

	/** The client key of the SSH login, or the proxy of the SSH connection. */
	default void addSshForward(int type, String destination, String user, String password)
	{
	}

	/** The SSH authentication mode. */
	default void setSshKnownHosts(String mode)
	{
	}

	/** Opens the SSH tunnel to the server. */
	default void openTunnel()
	{
		enableSsh(true);
	}

	/** Closes the SSH tunnel. */
	default void closeTunnel()
	{
	}
}
