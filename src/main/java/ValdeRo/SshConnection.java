/*
 * Runs a byte stream through an SSH tunnel, optionally with TLS layered on top. Setter and write*
 * calls configure the SshClient, finish() connects when asked and opens a tunnel to hostName:port,
 * and writeBytes sends outgoing bytes over it. Incoming channel data comes back through the
 * client's callbacks into onChannelData, which hands it to a stream handler or the data sink. Once
 * reset() has built the inner SslChannel, both directions pass through its TLS engine, and its
 * settings are read only when it is built, so they must be set before the first reset().
 */
package ValdeRo;

final class SshConnection implements ProtocolWriter3, TraceSink2 {
	/**
	 * Built with this object as its callback target, so the client's events come back into the
	 * record*, on* and writeFullRecord methods.
	 */
	private final SshClient                 connection;
	/**
	 * When set and no TLS channel exists, incoming channel data goes here instead of to
	 * dataHandler.
	 */
	private ByteArrayPredicate streamHandler;
	/**
	 * Receives the tunnel's incoming plaintext: raw channel data without TLS, or the engine's
	 * decrypted output through SslChannel.writeChunk.
	 */
	private ByteSink2               dataHandler;
	private Logger2  logger;
	/**
	 * Starts as RowSources.EMPTY until writeRows replaces it; SslChannel.onRow consults it on
	 * every server certificate.
	 */
	private ServerAuthenticator serverAuthenticator = RowSources.EMPTY;
	/**
	 * Stays null until finish() gets it from executeCommand; every send uses it as the channel
	 * identifier, and finish() opens a tunnel only while it is null.
	 */
	private String tunnelHandle;
	private String logCategory;
	/**
	 * Tunnel target stored by writeMarker and writeLength; the host name is also handed to the TLS
	 * engine as its HostName property.
	 */
	private String hostName;
	private int    port;
	/**
	 * Null or empty turns off the host-key check in writeFullRecord, and "*" accepts any key.
	 */
	private String fingerprint;
	/**
	 * Filled in by writeFullRecord when the host key does not match the configured fingerprint.
	 */
	private SqlException authError;
	/**
	 * These proxy settings are read only by the SslChannel constructor, for the TLS engine.
	 */
	private int proxyType;
	private String proxyHost;
	private String proxyUser;
	private String proxyPassword;
	private String authorizedCertificate;
	private boolean logSslPackets;
	/**
	 * Passed to the TLS engine as its protocol set unless an SSLEnabledProtocols setting given to
	 * encode replaces it.
	 */
	private int sslProtocols = 0xFC0;
	/**
	 * Created lazily by reset(); once non-null, both writeBytes and onChannelData route their data
	 * through TLS.
	 */
	private SslChannel sslChannel;

	public SshConnection() {
		connection = new SshClient(this);
		// getProperty accepts "Name=Value" and so also works to set a value here.
		connection.getProperty("DetectThreadInterrupt=true");
	}

	/** True while the owner applies its defaults. */
	public boolean configuring;
	/**
	 * Read by finish(), which connects the session first if it is not already connected.
	 */
	private boolean autoConnect;

	/**
	 * A tunnel connection as the engine of a component ({@link SshEventForwarder}); the component's
	 * events are the ones it forwards: the connection fires its own (TraceSink2) events.
	 */
	public SshConnection(SshEventListener events, Object owner) {
		this();
	}

	public void setStrictMode(boolean strict) {
		connection.setStrictMode(strict);
	}

	/** The connect time-out in seconds; 0 keeps the session's. */
	public void setTimeout(int seconds) {
		connection.setTimeout(seconds);
	}

	/** Connect the SSH session, when it is not connected, as the tunnel opens. */
	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	public void setRetryCount(int count) {
		connection.setRetryCount(count);
	}

	public void setKeepAlive(boolean keepAlive) {
		// Sent to the client as a "KeepAlive=true" or "KeepAlive=false" setting string.
		connection.config("KeepAlive=" + keepAlive);
	}

	/** Sets ("Name=Value") or reads ("Name") a setting of the SSH session. */
	public String getProperty(String setting) {
		return connection.getProperty(setting);
	}

	public void setServerVersion(final String version) {
		connection.setServerVersion(version);
	}

	public void setPort(final int port) {
		connection.setPort(port);
	}

	public void setLoginPrompt(final String prompt) {
		connection.setLoginPrompt(prompt);
	}

	public void setIdentityFile(final String file) {
		connection.setIdentityFile(file);
	}

	/**
	 * The SSH server's host.
	 */
	public void setHost(String host) {
		connection.setHost(host);
	}

	/**
	 * The SSH user.
	 */
	public void setUser(String user) {
		connection.setUser(user);
	}

	/**
	 * The SSH password.
	 */
	public void setPassword(String password) {
		connection.setPassword(password);
	}

	/**
	 * Wraps the verifier with ServerAuthenticator.of and stores it through the other writeRows
	 * overload.
	 */
	@Override public void writeRows(CertificateVerifier verifier) {
		writeRows(ServerAuthenticator.of(verifier));
	}

	/**
	 * The record* callbacks are routed to the matching on* handlers, which only write log lines
	 * when a logger is set.
	 */
	@Override public void recordCode(int code, String message) {
		onConnected(code, message);
	}

	@Override public void recordEntry(String status, int code, String message) {
		onConnectionStatus(status, code, message);
	}

	@Override public void recordWarning(int code, String message) {
		onDisconnected(code, message);
	}

	@Override public void recordError(int code, String message) {
		onSocketError(code, message);
	}

	@Override public void recordDetail(int id, String url, String text) {
		onMessage(id, url, text);
	}

	/**
	 * Channel data from the client enters the read path here.
	 */
	@Override public void writeBlob(String channel, byte[] data, boolean extended) {
		onChannelData(channel, data, extended);
	}

	/**
	 * startSection logs an EOF on the channel, and endSection logs that the channel opened.
	 */
	@Override public void startSection(String channel) {
		onChannelEof(channel);
	}

	@Override public void endSection(String channel) {
		onChannelOpened(channel);
	}

	@Override public void removeEntry(String status) {
		writeTextStatus(status);
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	@Override public void writeDescription(String description) {
	}

	/**
	 * These writer calls map one to one onto client settings: text is the user name, short the
	 * local port, label the host name, value the private key, byte the socket timeout.
	 */
	@Override public void writeText(String text) {
		connection.setUsername(text);
	}

	@Override public void writeShort(int value) {
		connection.setLocalPort(value);
	}

	@Override public void writeLabel(String label) {
		connection.setHostname(label);
	}

	@Override public void writeValue(String value) {
		connection.setPrivateKey(value);
	}

	@Override public void writeByte(int value) {
		connection.setSocketTimeout(value);
	}

	@Override public boolean isReady() {
		return connection.isConnected();
	}

	/**
	 * Connect and disconnect failures are logged and swallowed, so a caller has to check isReady()
	 * afterwards to learn the outcome.
	 */
	@Override public void setReady(boolean ready) {
		try {
			if (ready)
				connection.connect();
			else
				connection.disconnect();
		} catch (final SqlConnectionException e) {
			Diagnostics.logException(e);
		}
	}

	@Override public void writeParams(final ByteSink2 sink) {
		this.dataHandler = sink;
	}

	@Override public void writeMarker(String marker) {
		this.hostName = marker;
	}

	@Override public void writeLength(final int length) {
		this.port = length;
	}

	/**
	 * The channel is built only once, and its constructor copies the current settings, so settings
	 * changed after the first reset() never reach the engine; later calls restart the same engine.
	 */
	@Override public void reset() {
		if (sslChannel == null)
			sslChannel = new SslChannel(this);
		sslChannel.start();
	}

	@Override public void flush() {
		try {
			// When a tunnel is open, its handle is passed to setHostKeyAlgorithms before the
			// client is reset; failures are only logged.
			if (tunnelHandle != null)
				connection.setHostKeyAlgorithms(tunnelHandle);
			connection.reset();
		} catch (final SqlConnectionException e) {
			Diagnostics.logException(e);
		}
	}

	@Override public void finish() {
		// Connecting comes first so that executeCommand has a live session to open the tunnel on.
		if (autoConnect && !isReady())
			setReady(true);
		// If opening fails, the handle stays null and the next finish() tries again.
		if (null == tunnelHandle)
			try {
				tunnelHandle = connection.executeCommand(hostName, port, "127.0.0.1", 0);
			} catch (SqlConnectionException e) {
				Diagnostics.logException(e);
			}
	}

	@Override public void writeBytes(final byte[] data, final int offset, final int length) {
		if (logger != null) {
			logger.log(3, LogCategory.SEND.tagged(logCategory), "Send Begin.");
			logger.log(3, LogCategory.SEND.tagged(logCategory), "Send Data Length: " + length);
			logger.logBytes(5, LogCategory.SEND.tagged(logCategory), data, offset, length);
		}
		// With TLS, the plaintext goes into the engine, and the encrypted records reach the tunnel
		// later through SslChannel.readChunk.
		if (sslChannel != null)
			sslChannel.write(data, offset, length);
		else
			try {
				// A call with offset 0 and length 10 on a 10-byte array takes the whole-array
				// sendFile path; offset 2 and length 8 on the same array goes through sendBytes
				// with that range.
				if (offset == 0 && data.length == length)
					connection.sendFile(tunnelHandle, data);
				else
					connection.sendBytes(tunnelHandle, data, offset, length);
			} catch (final SqlConnectionException e) {
				Diagnostics.logException(e);
			}
	}

	/**
	 * Intercepts two TLS settings before the rest reach the client; a LogSSLPackets setting only
	 * raises the flag and is still forwarded.
	 */
	@Override public String encode(String text) {
		if ((text != null) && (text.indexOf("LogSSLPackets") != -1))
			logSslPackets = true;
		if ((text != null) && (text.indexOf("SSLEnabledProtocols=") != -1)) {
			try {
				// For "SSLEnabledProtocols=12", the text after the prefix, "12", is parsed; text
				// that cannot be parsed keeps the previous value, and the setting returns ""
				// without reaching the client.
				sslProtocols = StringUtils.parseIntOrDefault(text.substring("SSLEnabledProtocols=".length()), sslProtocols);
			} catch (SqlException e) {
			}
			return "";
		}
		return connection.getProperty(text);
	}

	@Override public void writeInt(int value) {
		// Zero leaves the client's current connect timeout unchanged.
		if (value == 0)
			return;
		connection.setConnectTimeout(value);
	}

	/**
	 * Stored only for the TLS engine's proxy, whereas setProxy passes the proxy to the SSH client
	 * as a credential.
	 */
	@Override public void writeHeader(int proxyType, String proxyHost, String proxyUser, String proxyPassword) {
		this.proxyType = proxyType;
		this.proxyHost = proxyHost;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	@Override public void writeName(String name) {
		// The authorized certificate is installed into the engine when the SslChannel is built and
		// checked again in onRow.
		authorizedCertificate = name;
	}

	public void setProxy(int type, String host, String user, String password) {
		connection.addCredential(type, host, user, password);
	}

	public void setProperty(String name) {
		connection.setAuthenticationTypeByName(name);
	}

	@Override public void writeColumns(Logger2 logger) {
		this.logger = logger;
	}

	@Override public void writeRows(ServerAuthenticator authenticator) {
		this.serverAuthenticator = authenticator;
	}

	@Override public void writeTag(String tag) {
		// A null tag is ignored, so the previous category stays in effect.
		if (tag != null)
			logCategory = tag;
	}

	@Override public void onConnected(int code, String message) {
		if (logger != null)
			logger.log(2, LogCategory.CONNECTION.tagged(logCategory), "Connected (" + code + " - " + message
			    + ")");
	}

	@Override public void onConnectionStatus(String status, int code, String message) {
		if (logger != null)
			logger.log(2, LogCategory.CONNECTION.tagged(logCategory), "ConnectionStatus: " + status
			    + " (" + code + " - " + message + ")");
	}

	@Override public void onDisconnected(int code, String message) {
		if (logger != null)
			logger.log(2, LogCategory.CONNECTION.tagged(logCategory), "Disconnected (" + code + " - "
			    + message + ")");
	}

	@Override public void onSocketError(int code, String message) {
		if (logger != null)
			logger.log(0, LogCategory.CONNECTION.tagged(logCategory), "Socket Error (" + code + " - "
			    + message + ")");
	}

	@Override public void onMessage(int id, String iconUrl, String text) {
		if (logger != null)
			logger.log(4, LogCategory.CONNECTION.tagged(logCategory), text);
	}

	@Override public void emitMessage(String message) {
		if (logger != null)
			logger.log(3, LogCategory.CONNECTION.tagged(logCategory), "SSHChannelClosed: " + message);
	}

	/**
	 * Exactly one destination gets the data, checked in order: the TLS engine, then streamHandler,
	 * then dataHandler.
	 */
	@Override public void onChannelData(String channelName, byte[] data, boolean stderr) {
		// don't trace raw SSH data if SSL is enabled, it contains SSL packets
		if (logger != null && sslChannel == null) {
			logger.log(4, LogCategory.CHANNEL.tagged(logCategory), "SSHChannelData:[" + channelName + "]");
			logger.log(4, LogCategory.CHANNEL.tagged(logCategory), "Length: " + (data == null ? 0 : data.length));
			logger.logBytes(5, LogCategory.CHANNEL.tagged(logCategory), data, 0, data.length);
		}
		// With TLS, the raw bytes are TLS records fed to the engine, and the decrypted result
		// reaches dataHandler through SslChannel.writeChunk.
		if (sslChannel != null)
			sslChannel.sendData(data, 0, data.length);
		else if (streamHandler != null)
			try {
				streamHandler.test(data);
			} catch (final Exception e) {
				logger.log(4, LogCategory.CHANNEL.tagged(logCategory), "SSHChannelData,"
				    + StringUtils.describeException(e));
			}
		else if (dataHandler != null) {
			try {
				dataHandler.write(data, 0, data.length);
			} catch (final Exception e) {
				logger.log(4, LogCategory.CHANNEL.tagged(logCategory), "SSHChannelData,"
				    + StringUtils.describeException(e));
			}
		}
	}

	@Override public void onChannelEof(String channelName) {
		if (logger != null)
			logger.log(3, LogCategory.CONNECTION.tagged(logCategory), "SSHChannelEOF:" + channelName);
	}

	@Override public void onChannelOpened(String channelName) {
		if (logger != null)
			logger.log(3, LogCategory.CONNECTION.tagged(logCategory), "SSHChannelOpened:" + channelName);
	}

	@Override public void writeFile(String certificate, String certStatus, byte[] chain, boolean[] acceptStatus) {
	}

	@Override public void removeNode(String name) {
	}

	@Override public void replaceFile(String name, String oldName, byte[] oldData, boolean[] result) {
	}

	@Override public void writeRecord(String algorithm, String keyId, byte[] key) {
	}

	@Override public void writeList(String[] list) {
	}

	@Override public void writeHeader(String clientType, String clientVersion, String hostName, String[] hostKeys,
	    boolean valid) {
	}

	/**
	 * Decides host-key acceptance by setting result[0], which the caller reads back.
	 */
	@Override public void writeFullRecord(byte[] hostKey, String hostName, String remoteIp, String hostId,
	    String oldHostId, String oldHostName, boolean[] result) {
		// A null or empty fingerprint accepts, and "*" accepts; otherwise the fingerprint is
		// matched as a pattern against the hostName argument, and a mismatch stores an error in
		// authError, logs it at level 0 and sets result[0] to false.
		if ((fingerprint != null) && (fingerprint.length() > 0))
			if (StringUtils.matchesPattern("*", fingerprint))
				result[0] = true;
			else if (StringUtils.matchesPattern(fingerprint, hostName)) {
				result[0] = true;
			} else {
				String msg = StringUtils.formatMessage(
				    "SSH server authentication error: the sever’s host key does not match the RSA2 key fingerprint configured in the connection. The fingerprint of the key from the server is: <{0}>. Please set the fingerprint connection property appropriately to connect.",
				    hostName);
				authError = ErrorFactory.create(new ErrorMessage.Builder().code(0x70001).message(msg)
				    .buildWithDefaults());
				result[0] = false;
				if (logger != null)
					logger.log(0, LogCategory.CONNECTION.tagged(logCategory), msg);
			}
		else
			result[0] = true;
	}

	@Override public void writeTextStatus(String status) {
		if (logger != null)
			logger.log(3, LogCategory.CONNECTION.tagged(logCategory), "SSHStatus: " + status);
	}

	/**
	 * Runs TLS over the SSH tunnel.
	 */
	class SslChannel implements ProtocolListener3 {
		/**
		 * Set up the SSL connection
		 */
		final TlsEngine engine;
		/**
		 * SSH channel that is sending and receiving SSL packets
		 */
		final SshConnection outer;

		/**
		 * Create the ssl channel.
		 */
		public SslChannel(final SshConnection outer) {
			// Every setting is copied from the outer connection at this point, which is why
			// configuration has to come before the first reset().
			this.outer = outer;
			engine = new TlsEngine(this, this);
			engine.setEnabled(true);
			engine.setProtocols(outer.sslProtocols);
			// The trust pattern "*" lets the engine go on, while onRow sets the acceptance flag
			// itself.
			engine.setTrustPattern("*");
			engine.addProperty("HostName=" + outer.hostName);
			engine.addProperty("SSLIncludeCertChain=True");
			engine.addProperty("ReuseSSLSession=False");
			if (outer.logSslPackets)
				engine.addProperty("LogSSLPackets=True");
			engine.addProperty("DetectThreadInterrupt=true");
			if (!StringUtils.isEmpty(outer.proxyHost))
				engine.setProxy(outer.proxyType, outer.proxyHost, outer.proxyUser, outer.proxyPassword);
			// Installs the user-authorized certificate, if any, into the engine, with logging
			// under the outer logger and category.
			CertValidator.installServerCert(outer.authorizedCertificate, engine, outer.logger, outer.logCategory);
		}

		/**
		 * Starts the TLS engine.
		 */
		public void start() {
			engine.start();
		}

		/**
		 * Send application data to the server.
		 */
		public void write(byte[] data, int offset, int length) {
			// Outgoing plaintext is handed to the engine; failures are only logged, so the caller
			// is not told about them.
			try {
				engine.write(data, offset, length, 1);
			} catch (SqlConnectionException e) {
				Diagnostics.logException(e);
			}
		}

		/**
		 * Bytes received from the tunnel are fed into the engine for decryption.
		 */
		public void sendData(byte[] data, int offset, int length) {
			engine.sendData(data, offset, length);
		}

		/**
		 * Called with decrypted data from the engine, which is logged with the tunnel handle and
		 * then written to dataHandler.
		 */
		@Override public void writeChunk(byte[] data, int offset, int length) {
			if (outer.logger != null) {
				outer.logger.log(4, LogCategory.CHANNEL.tagged(outer.logCategory), "Length: " + length);
				outer.logger.log(4, LogCategory.CHANNEL.tagged(outer.logCategory), "SSHChannelData:["
				    + outer.tunnelHandle + "]");
				outer.logger.logBytes(5, LogCategory.CHANNEL.tagged(outer.logCategory), data, offset,
				    length);
			}
			try {
				outer.dataHandler.write(data, offset, length);
			} catch (final Exception e) {
				if (outer.logger != null)
					outer.logger.log(4, LogCategory.CHANNEL.tagged(outer.logCategory), "SSHChannelData,"
					    + StringUtils.describeException(e));
			}
		}

		@Override public void onNotice(int code, String message) {
			if (outer.logger != null)
				outer.logger.log(0, LogCategory.CHANNEL.tagged(outer.logCategory), "SSL|Tls error with code "
				    + code + ", " + message);
		}

		@Override public void onColumns(byte[] connectionId, String algorithm, String fingerprint, String tag,
		    boolean[] accepted) {
		}

		@Override public void onStart() {
		}

		/**
		 * Called with encrypted output from the engine, which is sent on the tunnel using the same
		 * whole-array or range split as writeBytes.
		 */
		@Override public void readChunk(byte[] data, int offset, int length) {
			try {
				if (offset == 0 && data.length == length)
					outer.connection.sendFile(outer.tunnelHandle, data);
				else
					outer.connection.sendBytes(outer.tunnelHandle, data, offset, length);
			} catch (final SqlConnectionException e) {
				Diagnostics.logException(e);
			}
		}

		@Override public void onEnd() {
		}

		/**
		 * Runs once per server certificate and sets accepted[0], then logs the certificate's
		 * fields and the final decision.
		 */
		@Override public void onRow(byte[] cert, String serialNumber, String certName, String certType, boolean[] accepted) {
			try {
				// The authorized certificate is checked only when a non-default authenticator is
				// installed and the certificate has not already been accepted.
				if (!(outer.serverAuthenticator.isDefault()) && !accepted[0])
					accepted[0] = CertValidator.validateWithLogger(StringUtils
					    .decodeCertificate(outer.authorizedCertificate), outer.logger, certType, cert, accepted[0]);
			} catch (SqlException e) {
				if (outer.logger != null)
					outer.logger.log(0, LogCategory.CHANNEL.tagged(outer.logCategory), ExceptionFormatter
					    .format(e));
			}
			// The authenticator is always run last, after any validation, and can still change
			// accepted[0].
			outer.serverAuthenticator.authenticate(outer.logger, cert, engine, accepted);
			if (outer.logger != null) {
				outer.logger.log(2, LogCategory.CHANNEL.tagged(outer.logCategory), "SSLServerAuthentication");
				if (!StringUtils.isEmpty(outer.authorizedCertificate))
					outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "User Authorized SSL Cert: ["
					    + outer.authorizedCertificate + "]");
				outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "Server Cert: ["
				    + StringUtils.toHex(cert) + "]");
				outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "Subject: " + serialNumber);
				outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "Issuer: " + certName);
				outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "Status: " + certType);
				outer.logger.log(3, LogCategory.CHANNEL.tagged(outer.logCategory), "Accept: "
				    + (accepted[0] ? "true" : "false"));
			}
		}

		/**
		 * TLS status text is logged under the connection category at level 3.
		 */
		@Override public void onWarning(String message) {
			if (outer.logger != null)
				outer.logger.log(3, LogCategory.CONNECTION.tagged(outer.logCategory), "fireSSLStatus:"
				    + message);
		}
	}
}
