/*
 * Drives a TLS client socket (SslSocket) and receives its events. The constructor sets the
 * socket's fixed options and the remote address. The ProtocolWriter3 methods act as setters for
 * socket settings, and the method name often does not match the setting, so follow each body.
 * Socket events come back through the TraceSink callbacks: server authentication runs chain
 * validation and then the configured verifier; incoming data goes to frameHandler or upstream; a
 * disconnect is forwarded to the delegate. Connect, disconnect, send and interrupt failures are
 * passed to Diagnostics rather than thrown, and errors from incoming data are kept in lastError.
 */
package ValdeRo;

final class SslSocketHandler implements TraceSink, ProtocolWriter3 {
	private Logger2 logger = null;
	private TraceSink delegate;

	private ByteArrayPredicate frameHandler;
	private int bufferSize, connectionFlags;
	private String connectionId, logPrefix;
	private SqlException lastError;
	private ByteSink2 upstream;
	private String serverCertPath;

	private CertificateVerifier certificateVerifier = CertificateVerifiers.DEFAULT;
	/**
	 * The socket is given this object as its event sink, so the callbacks below run on its events.
	 */
	private final SslSocket sslSocket = new SslSocket(this);

	public SslSocketHandler(String host, int port){
		sslSocket.config("UseDaemonThreads=true");

		// Provider 1 is the starting choice; encode switches it to 0 when either of two
		// security-API settings is passed.
		sslSocket.setSslProvider(1);
		sslSocket.config("MaxLineLength=65536");
		sslSocket.config("InBufferSize=0x40000");

		// A host containing a colon turns IPv6 on: "::1" does and "localhost" does not; a null
		// host leaves IPv6 off.
		if(host != null && host.indexOf(":") > -1)
			sslSocket.config("UseIPv6=true"); //support ip v6 .
		else
			sslSocket.config("UseIPv6=false");

		sslSocket.config("SSLIncludeCertChain=1");
		sslSocket.config("DetectThreadInterrupt=true");
		
		sslSocket.setKeepAlive(false);

		sslSocket.setRemoteHost(host);
		sslSocket.setRemotePort(port);

		// Stays NONE until setCertStoreType changes it.
		sslSocket.setSslCertStoreType("NONE");

		bufferSize = 40 * 1024;
		connectionFlags = 0;
		logPrefix = "ClientPort";
	}

	public void setDelegate(TraceSink h) {
		delegate = h;
	}

	@Override
	public String encode(String s) {
		// Every setting is still passed to config, and its return value is returned; the provider
		// switch comes first.
		if (StringUtils.areEqual(s, "UseInternalSecurityAPI=true") || StringUtils.areEqual(s, "UsePlatformSecurityAPI=true"))
			sslSocket.setSslProvider(0);

		return sslSocket.config(s);
	}

	@Override
	public void writeInt(int i) {
		// Zero leaves the socket timeout as it is; any other value, negative included, is passed
		// on.
		if (i == 0)
			return;

		sslSocket.setTimeout(i);
	}

	@Override
	public void writeHeader(int i, String s, String s1, String s2) {
		sslSocket.setSslCert(i,s,s1,s2);
	}

	@Override
	public void writeName(String s) {
		// The path is kept for chain validation in onSslServerAuthentication, even when the file
		// is not found.
		serverCertPath = s;
		boolean success = false;

		// An existing file is loaded as the server certificate; a failure is logged and rethrown
		// as RuntimeException.
		if (StringUtils.fileExists(s)) {
			try {
				sslSocket.setSslServerCertFile(s);
				success = true;
			}catch (Exception e) {
				if (logger != null)
					logger.log(4, LogCategory.SOCKET.forConnection(connectionId).withDetail("SSLServerCert File"), StringUtils.messageOf(e));

				throw new RuntimeException("Set SSL server certificate failed: " + e);
			}
		}

		String cert;
		try {
			cert = StringUtils.readText(s,false);
		}catch(Exception err){
			throw new RuntimeException(err);
		}

		// Text containing "-----BEGIN" must also contain "-----END" after it, otherwise it is
		// rejected; text with no BEGIN marker is not checked.
		if (!StringUtils.isEmpty(cert)) {
			int bIdx = cert.indexOf("-----BEGIN");
			if (bIdx != -1) {
				if (cert.indexOf("-----END", bIdx + 5) == -1) {
					throw new RuntimeException("Invalid certificate, could not find trailer after -----BEGIN");
				}
			}
		}

		// The text is loaded as an encoded certificate only when loading from the file did not
		// succeed.
		if (!success && cert != null && cert.length() > 0) {
			try {
				sslSocket.setSslServerCert(9, cert, "", "*");
			}catch (Exception e) {
				if (logger != null)
					logger.log(4, LogCategory.SOCKET.forConnection(connectionId).withDetail("SSLServerCert Encoded"), StringUtils.messageOf(e));

				throw new RuntimeException("Set SSL server certificate failed: " + e);
			}
		}

		// The same text is also offered as CA certificates; a failure here is only logged.
		try {
			if (cert != null && cert.length() > 0)
				sslSocket.config("SSLServerCACerts=" + cert);
		}catch (Exception e) {
			if (logger != null)
				logger.log(4, LogCategory.SOCKET.forConnection(connectionId).withDetail("SSLServerCACert"), StringUtils.messageOf(e));
		}
	}

	@Override
	public void writeColumns(Logger2 s) {
		logger = s;
	}

	@Override
	public void writeRows(CertificateVerifier v) {
		certificateVerifier = v;
	}

	@Override
	public void setConnectionId(String s) {
		// A null id is ignored, so the previous id stays in the log entries.
		if (s != null) {
			connectionId = s;
			logPrefix = ("[Connection: " + connectionId + "]");
		}
	}

	@Override
	public void writeParams(ByteSink2 h) {
		upstream = h;
	}

	@Override
	public void setCertStoreType(String s) {
		sslSocket.setSslCertStoreType(s);
	}

	/**
	 * writeText sets the local host, writeShort the local port, writeLength the remote port, and
	 * writeLabel, writeValue and writeByte the firewall host, user and port.
	 */
	@Override
	public void writeText(String s){
		sslSocket.setLocalHost(s);
	}

	@Override
	public void writeShort(int i) {
		sslSocket.setLocalPort(i);
	}

	@Override
	public void writeLength(int i) {
		sslSocket.setRemotePort(i);
	}

	@Override
	public void writeLabel(String s) {
		sslSocket.setFirewallHost(s);
	}

	@Override
	public void writeValue(String val) {
		sslSocket.setFirewallUser(val);
	}

	@Override
	public void writeByte(int data) {
		sslSocket.setFirewallPort(data);
	}

	@Override
	public boolean isReady() {
		return sslSocket.isConnected();
	}

	@Override
	public void setReady(boolean v) {
		// true connects and false disconnects; failures are only reported, so callers must use
		// isReady to learn the outcome.
		try {
			if (v)
				sslSocket.connect();
			else
				sslSocket.disconnect();
		}catch (SqlConnectionException e) {
			Diagnostics.report(e);
		}
	}

	@Override
	public void flush() {
		// flush closes the connection; no buffered data is sent first.
		try {
			sslSocket.disconnect();
		}catch (SqlConnectionException e) {
			Diagnostics.report(e);
		}
	}

	@Override
	public void writeMarker(String marker) {
		sslSocket.setRemoteHost(marker);
	}

	/**
	 * Sets when TLS starts: "AUTOMATIC", "IMPLICIT", "EXPLICIT" (after the SSLRequest) or "NONE".
	 */
	@Override
	public void writeDescription(String mode) {
		// The match ignores case; null or any other value selects automatic mode.
		if ("IMPLICIT".equalsIgnoreCase(mode))
			sslSocket.setSslStartMode(SslSocket.SSL_IMPLICIT);
		else if ("EXPLICIT".equalsIgnoreCase(mode))
			sslSocket.setSslStartMode(SslSocket.SSL_EXPLICIT);
		else if ("NONE".equalsIgnoreCase(mode))
			sslSocket.setSslStartMode(SslSocket.SSL_NONE);
		else
			sslSocket.setSslStartMode(SslSocket.SSL_AUTOMATIC);
	}

	/**
	 * Names the connection in the log entries (same as setConnectionId).
	 */
	@Override
	public void writeTag(String tag) {
		setConnectionId(tag);
	}

	@Override
	public void writeDescription(int lenAdjust) {
		// Sets the remote port, just like writeLength.
		sslSocket.setRemotePort(lenAdjust);
	}

	@Override
	public void reset() {
		try {
			sslSocket.interrupt();
		}catch (SqlConnectionException e) {
			Diagnostics.report(e);
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public void writeBytes(byte[] data, int off, int len) {
		// Null data or a zero length sends nothing; a failed send is reported, and "Send End." is
		// logged anyway.
		if (data == null || len == 0)
			return;

		try {
			sslSocket.send(data, off, len);
		}catch (SqlConnectionException e) {
			Diagnostics.report(e);
		}

		if (logger != null)
			logger.log(3, LogCategory.SEND.forConnection(connectionId), "Send End.");
	}

	/* SocketEvent */
	@Override
	public void onConnected(int i, String s) {
		if (logger != null)
			logger.log(2, LogCategory.CONNECTION.forConnection(connectionId), "Connected (" + i + " - " + s + ")");
	}

	@Override
	public void onSslServerAuthentication(byte[] aSSLServerAuthCertEncoded, String aSSLServerAuthSubject, String aSSLServerAuthIssuer, String aSSLServerAuthStatusInfo, boolean[] aSSLServerAuthAccept) {
		// Default validation runs only when the verifier does not skip it and the socket has not
		// already accepted; it uses the stored path, or "" if writeName was never called. If
		// validation throws, the error is logged and accept keeps its value.
		if (!certificateVerifier.skipsDefaultValidation()) {
			if (!aSSLServerAuthAccept[0]) {
				try {
					aSSLServerAuthAccept[0] = CertValidator.validateCertificateChain(connectionId, StringUtils.nullToEmpty(serverCertPath), logger, aSSLServerAuthStatusInfo, aSSLServerAuthCertEncoded, aSSLServerAuthAccept[0]);
				}catch (Exception e) {
					if (logger != null)
						logger.log(0, LogCategory.SOCKET.forConnection(connectionId), ExceptionFormatter.format(e));
				}
			}
		}

		if (logger != null) {
			logger.log(2, LogCategory.SOCKET.forConnection(connectionId), "SSLServerAuthentication");
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "CertEncoded: ");
			logger.logBytes(3, LogCategory.SOCKET.forConnection(connectionId), aSSLServerAuthCertEncoded, 0, aSSLServerAuthCertEncoded.length);
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "Subject: " + aSSLServerAuthSubject);
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "Issuer: " + aSSLServerAuthIssuer);
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "Status: " + aSSLServerAuthStatusInfo);
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "Accept: " + (aSSLServerAuthAccept[0] ? "true" : "false"));
		}

		// The verifier always runs last and receives the same accept array, so it sees the
		// decision made above.
		certificateVerifier.verify(logger, aSSLServerAuthCertEncoded, sslSocket, aSSLServerAuthAccept);
	}

	@Override
	public void onDataIn(byte[] data, boolean last) {
		if (data == null) return;

		int received = data.length;
		if (upstream != null) {
			int processed = sslSocket.getBytesReceived();
		}

		// When frameHandler is set, it gets the whole chunk and upstream gets nothing; the newest
		// error replaces lastError, and non-SqlException errors are wrapped with their message.
		if (frameHandler != null) {
			try {
				frameHandler.test(data);
			}catch (Exception ex) {
				if (logger != null)
					logger.log(0, LogCategory.CONNECTION.forConnection(connectionId), ErrorDescriber.describe(ex));

				if (ex instanceof SqlException)
					lastError = (SqlException) ex;
				else
					lastError = new SqlException(null, StringUtils.messageOf(ex), ex);
			}
			return;
		}

		if (upstream != null) {
			try {
				// The byte count comes from the socket's bytes-received figure, not from
				// data.length; any error from tryWrite is stored like the ones above.
				int processed = sslSocket.getBytesReceived();
				upstream.tryWrite(data, 0, processed);
			}catch (Exception ex) {
				if (logger != null)
					logger.log(0, LogCategory.CONNECTION.forConnection(connectionId), ErrorDescriber.describe(ex));

				if (ex instanceof SqlException)
					lastError = (SqlException) ex;
				else
					lastError = new SqlException(null, StringUtils.messageOf(ex), ex);
			}
		}
	}

	@Override
	public void onConnectionStatus(String s, int i, String s1) {
		if (logger != null)
			logger.log(2, LogCategory.SOCKET.forConnection(connectionId), "ConnectionStatus: " + s + " (" + i + " - " + s1 + ")");
	}

	@Override
	public void onDisconnected(int i, String s) {
		try {
			// The delegate is told first; its exceptions are logged so that the local disconnect
			// entry is still written.
			if (delegate != null)
				delegate.onDisconnected(i, s);
		}catch (Exception e) {
			if (logger != null)
				logger.log(0, LogCategory.SOCKET.forConnection(connectionId), ErrorDescriber.describe(e));
		}

		if (logger != null)
			logger.log(2, LogCategory.SOCKET.forConnection(connectionId), "Disconnected (" + i + " - " + s + ")");
	}

	@Override
	public void onSocketError(int i, String s) {
		if (logger != null)
			logger.log(0, LogCategory.SOCKET.forConnection(connectionId), "Socket Error (" + i + " - " + s + ")");
	}

	@Override
	public void onReadyToSend() {

	}

	@Override
	public void onSslStatus(String s) { //SSLStatus
		if (logger != null)
			logger.log(3, LogCategory.SOCKET.forConnection(connectionId), "SSLStatus: " + s);
	}

}
