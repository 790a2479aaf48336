package ValdeRo;

/**
 * The socket of a live connection, straight to the server or through a firewall, with TLS once
 * the server accepts it: it hands the connection's settings to the first commit's
 * {@link SslSocketHandler} as {@link ProtocolConnector} does when no SSH tunnel is asked for.
 */
class SocketConnector implements ProtocolChannel
{
	private final String targetHost;
	private final int targetPort;
	private final SslSocketHandler socket;

	/**
	 * A socket that connects to the given host and port (on {@link #connect(boolean)}).
	 */
	public SocketConnector(String targetHost, int targetPort)
	{
		this.targetHost = targetHost;
		this.targetPort = targetPort;
		this.socket = new SslSocketHandler(targetHost, targetPort);
	}

	@Override
	public void configure(ConfigSource settings)
	{
		if (settings instanceof ConfigWrapper)
		{
			for (String setting : ConfigParser.parse(((ConfigWrapper) settings).getInner()))
				socket.encode(setting);
		}
		socket.encode("SSLIncludeCertChain=true");
	}

	@Override
	public String getProperty(String setting)
	{
		return socket.encode(setting);
	}

	@Override
	public void setTraceSink(TraceSink sink)
	{
		socket.setDelegate(sink);
	}

	@Override
	public void setCharset(String host)
	{
		socket.writeText(host);
	}

	@Override
	public void setSocketBufferSize(int port)
	{
		socket.writeShort(port);
	}

	@Override
	public void setLocale(String user)
	{
		socket.writeLabel(user);
	}

	@Override
	public void setTimeZone(String password)
	{
		socket.writeValue(password);
	}

	@Override
	public void setFetchSize(int type)
	{
		socket.writeByte(type);
	}

	@Override
	public void addOption(int storeType, String store, String password, String subject)
	{
		socket.writeHeader(storeType, store, password, subject);
	}

	@Override
	public void setSslCertFile(String certificate)
	{
		socket.writeName(certificate);
	}

	@Override
	public void setRole(String mode)
	{
		socket.writeDescription(mode);
	}

	@Override
	public void setSslProtocolVersion(int protocols)
	{
		socket.encode("SSLEnabledProtocols=" + protocols);
	}

	@Override
	public void setApplicationName(String name)
	{
		socket.writeTag(name);
	}

	@Override
	public void setNotificationHandler(Logger2 logger)
	{
		socket.writeColumns(logger);
	}

	@Override
	public void setTimeout(int seconds)
	{
		socket.writeInt(seconds);
	}

	/**
	 * Connects or closes the socket; a failure that does not name the host and port gets them.
	 */
	@Override
	public void connect(boolean connected)
	{
		try
		{
			socket.setReady(connected);
		}
		catch (SqlConnectionException e)
		{
			String message = StringUtils.describe(e);
			if (message.contains(targetHost + ":" + targetPort))
				throw e;
			throw new SqlConnectionException("Unable to connect to " + targetHost + ":" + targetPort + ": " + message, e);
		}
	}

	@Override
	public boolean isConnected()
	{
		return socket.isReady();
	}

	@Override
	public void setMessageReceiver(ByteSink2 receiver)
	{
		socket.writeParams(receiver);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws Exception
	{
		if (!socket.isReady())
			throw ErrorFactory.create(new ErrorBuilder(ErrorCategory.TCP, 65538, "The connection is closed."));
		socket.writeBytes(data, offset, length);
	}

	@Override
	public void startTls()
	{
		socket.encode("StartSSL");
	}

	/**
	 * The socket reads the answer to an SSLRequest alone already: in the explicit TLS mode
	 * (setRole("EXPLICIT")) its first read takes one byte and waits for {@link #startTls()}.
	 */
	@Override
	public void expectSingleByte()
	{
	}
}
