package ValdeRo;

public class ProtocolConnector implements ProtocolChannel {
	
	private ProtocolWriter3 firewall;
	private String targetHost;
	private int targetPort;
	private ByteSink3 trace;
	
	/**
	 * Create a SocketHandler that will connect to the given
	 * host and port 
	 */
	public ProtocolConnector(String targetHost, int targetPort) {
		this.targetHost = targetHost;
	    this.targetPort = targetPort;
	    this.firewall = new SslSocketHandler(this.targetHost, this.targetPort);
		this.trace = new NullTracer();
	}
    
    public void applySslSettings(DatabaseConnection connection) {
        if(!(connection instanceof DriverProperties)) return;
        for(String sslParam : ConfigParser.parse((DriverProperties)connection)) {
            firewall.encode(sslParam);
        }
        firewall.encode("SSLIncludeCertChain=true");
        String serverCNProp = SslOptionsFactory.create(connection);
        firewall.encode(serverCNProp);
    }
	
	/**
	 * Flag enabling logging of packets
	 */	
	public void enableSshPacketLog() {
		firewall.encode("LogSSHPackets=true");
	}
	
	/**
	 * Host for the SSH connection. Ignored unless SSH is enabled.
	 */
	public void setSshHost(String sshHost) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setHost(sshHost);
	}
	
	/**
	 * Switch to an SSH connection to the target host and port
	 */
	public void enableSsh(boolean useSsh) {
		if(useSsh) {
			firewall = new SshConnection();
			firewall.writeMarker(this.targetHost);
			firewall.writeLength(this.targetPort);
		}
	}
	
	/**
	 * Port for the SSH connection. Ignored unless SSH is enabled.
	 */
	public void setSshPort(int sshPort) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setPort(sshPort);
	}
	
	public void addOption(int side, String hostId, String className, String method) {
		firewall.writeHeader(side, hostId, className, method);
	}
	
	/**
	 * Proxy settings for the SSH connection. Ignored unless SSH is enabled.
	 */
	public void addSshForward(int type, String destination, String proxyUser, String proxyPassword) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setProxy(type, destination, proxyUser, proxyPassword);
	}
	
	/**
	 * The SSH user name. Ignored unless SSH is enabled.
	 */
	public void setSshUser(String username) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setUser(username);;
	}
	
	/**
	 * The SSH password. Ignored unless SSH is enabled.
	 */
	public void setSshPassword(String password) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setPassword(password);;
	}
	
	/**
	 * Passes the SSLEnabledProtocols setting to the connection.
	 */	
	public void setSslProtocolVersion(int protocol) {
		firewall.encode("SSLEnabledProtocols="+protocol);
	}
	
	/** 
	 * SSH private key data. Ignored unless SSH is enabled.
	 */
	public void setSshPrivateKey(String keyData) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setFingerprint(keyData);
	}
	
	/**
	 * Passes a setting to the connection and returns its result.
	 */
	public String getProperty(String keyFile) {
		return firewall.encode(keyFile);
	}
	
	/**
	 * Known server host keys. Ignored unless SSH is enabled.
	 */	
	public void setSshKnownHosts(String knownHosts) {
		if(firewall instanceof SshConnection) ((SshConnection)firewall).setProperty(knownHosts);
	}
	
	public void setSslCertFile(String fileName) {
		firewall.writeName(fileName);
	}

	/**
	 * Sets the application name and forwards it to the trace sink
	 */
	public void setApplicationName(String applicationName) {
		firewall.writeTag(applicationName);
		if (trace != null) { trace.writeText(applicationName); }
	}

	public void setRole(String role) {
		firewall.writeDescription(role);
	}

	/**
	 * Sets the Charset
	 */
	public void setCharset(String charset) {
		firewall.writeText(charset);
	}

	public void setLocale(String locale) {
		firewall.writeLabel(locale);
	}

	/**
	 * Set the time zone
	 */
	public void setTimeZone(String timeZone) {
		firewall.writeValue(timeZone);
	}
	
	/**
	 * Check if socket is connected
	 */
	public boolean isConnected() {
		
		return firewall.isReady();
	}

	/**
	 * Sets if socket connected; failures that do not name the
	 * target host and port are rethrown with them added
	 */
	public void connect(boolean isConnected) {
		
		try {
			firewall.setReady(isConnected);
		} catch(SqlConnectionException sqlException) {
			
			String exceptionMsg = StringUtils.describe(sqlException);
			String finalMsg = "";
			
			if(exceptionMsg.contains(targetHost + ":" + targetPort)) {
				
				throw sqlException;
				
			} else {
				
				finalMsg = "Unable to connect to " + targetHost + ":" + targetPort + ": " + exceptionMsg;
				throw new SqlConnectionException(finalMsg, sqlException);	
			}
		}
	}

	public void setSocketBufferSize(int bufferSize) {
		
		firewall.writeShort(bufferSize);
	}
	
	public void setFetchSize(int fetchSize) {
		
		firewall.writeByte(fetchSize);
	}

	public void setTimeout(int timeout) {
		
		firewall.writeInt(timeout);
	}

	public void disconnect() {
		
		firewall.flush();
	}
	
	public void cancelQuery() {
		
		firewall.reset();
	}

	public void reset() {
		
		firewall.finish();
	}

	public void setLogger(ByteSink2 TDSWriteLogger) {
		
		if(TDSWriteLogger instanceof ByteSink3) {
			
			trace = ((ByteSink3)TDSWriteLogger);
			firewall.writeParams((TDSWriteLogger));
			
		} else {
			
			firewall.writeParams(new TeeSink(TDSWriteLogger,trace));
		}
	}

	public void setNotificationHandler(Logger2 logger) {
	
		firewall.writeColumns(logger);
		if (trace != null) { trace.writeValue(logger); }
	}

	public void setTraceSink(TraceSink TDSTraceSink) {
		
		if(firewall instanceof SslSocketHandler) {
			
			((SslSocketHandler)firewall).setDelegate(TDSTraceSink);
		}
	}

	public void send(byte[] buffer, int offset, int byteCount) {
		
		if(trace != null && buffer != null) trace.writeRaw(buffer, offset, byteCount);
		
		firewall.writeBytes(buffer, offset, byteCount);
	}

	/**
	 * Applies the TLS settings of the connection's properties.
	 */
	public void configure(ConfigSource settings) {
		if(settings instanceof ConfigWrapper) applySslSettings(((ConfigWrapper)settings).getInner());
	}

	/**
	 * Opens the tunnel to the target host and port through the SSH connection (as reset()).
	 */
	public void openTunnel() {
		reset();
	}

	/**
	 * Closes the SSH tunnel and the SSH connection (as disconnect()).
	 */
	public void closeTunnel() {
		disconnect();
	}

	/**
	 * Sets the reader that the bytes from the server go to.
	 */
	public void setMessageReceiver(ByteSink2 receiver) {
		firewall.writeParams(receiver);
	}

	/**
	 * Sends bytes to the server (as send).
	 */
	public void write(byte[] buffer, int offset, int byteCount) {
		send(buffer, offset, byteCount);
	}

	/**
	 * Starts TLS once the server accepted the SSLRequest: over the SSH tunnel, its TLS channel.
	 */
	public void startTls() {
		if(firewall instanceof SshConnection) firewall.reset();
		else firewall.encode("StartSSL");
	}

	/**
	 * The socket reads the one-byte answer to an SSLRequest alone already (role "EXPLICIT").
	 */
	public void expectSingleByte() {
	}
}
