package ValdeRo;

/**
 * The client side of an SSH session ({@link SshClient}): its settings go to the session engine
 * that {@link SshSession} attaches.
 */
public class SshClientBase implements SshTransportConfig
{
	/** True while the owner applies its defaults. */
	public boolean configuring;

	private SshSessionBase engine = new SshSessionBase();
	private boolean verbose;
	private int timeout;

	/**
	 * Makes this session engine the one the settings go to.
	 */
	void attach(SshSessionBase engine)
	{
		this.engine = engine;
	}

	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}

	/**
	 * The time-out in seconds for connecting; 0 keeps the engine's.
	 */
	public void setTimeout(int seconds)
	{
		timeout = seconds;
		if (seconds > 0)
			engine.setConnectTimeout(seconds);
	}

	/**
	 * Only SSH 2 is spoken.
	 */
	public void setProtocolVersion(int version)
	{
		if (version != 2)
			throw new AsnException("Only SSH protocol version 2 is supported.");
	}

	@Override
	public void setCompressions(String list)
	{
		engine.setCompression(list);
	}

	@Override
	public void setCiphers(String list)
	{
		engine.setCiphers(list);
	}

	@Override
	public void setHost(String host)
	{
		engine.setHost(host);
	}

	@Override
	public void setPort(int port)
	{
		engine.setPort(port);
	}

	public void setUser(String user)
	{
		engine.setUser(user);
	}

	public void setPassword(String password)
	{
		engine.setPassword(password);
	}

	public void setRetryCount(int count)
	{
		engine.setRetryCount(count);
	}

	public String readLine(String terminator)
	{
		return engine.readLine(terminator);
	}
}
