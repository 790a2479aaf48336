package ValdeRo;

/**
 * The client side of an SSH session ({@link SshClient}): its settings go to the session engine
 * that {@link SshSession} attaches.
 */
public class SshClientBase implements SshTransportConfig
{
	/** True while the owner applies its defaults (the components name it differently). */
	public boolean configuring, initializing, bW;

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
	public void setStrictMode(boolean strict)
	{
		engine.setStrictMode(strict);
	}

	/**
	 * Sets ("Name=Value") or reads ("Name") a setting of the session engine: see
	 * {@link SshSessionBase#getProperty}.
	 */
	public String config(String setting)
	{
		return engine.getProperty(setting);
	}

	public void setCompressionAlgorithms(String list)
	{
		setCompressions(list);
	}

	public void setEncryptionAlgorithms(String list)
	{
		setCiphers(list);
	}

	/** The MAC algorithms; empty keeps JSch's. */
	public void setMacAlgorithms(String list)
	{
		engine.setMacs(list);
	}

	/** Kept as the setting "Enabled". */
	public void setEnabled(boolean enabled)
	{
		engine.set("Enabled", enabled);
	}

	/** Kept as the setting "Mode". */
	public void setMode(int mode)
	{
		engine.set("Mode", mode);
	}

	/** The SSH protocol version: see {@link #setProtocolVersion}. */
	public void setVersion(int version)
	{
		setProtocolVersion(version);
	}

	// The same settings under the one-letter names of SshSessionCallbacks, which sets its defaults
	// in SshSessionAdapter's order: e Enabled, h_ Mode, u version, c compressions, d ciphers,
	// b MACs, z host, n port, y user, i time-out, aU the configuration call. E, m, F and b(long)
	// are set only there and are kept under their own names.

	public String aU(String setting) { return config(setting); }

	public void e(boolean enabled) { setEnabled(enabled); }

	public void h_(int mode) { setMode(mode); }

	public void u(int version) { setVersion(version); }

	public void c(String list) { setCompressions(list); }

	public void d(String list) { setCiphers(list); }

	public void b(String list) { setMacAlgorithms(list); }

	public void z(String host) { setHost(host); }

	public void n(int port) { setPort(port); }

	public void y(String user) { setUser(user); }

	public void i(int seconds) { setTimeout(seconds); }

	public void E(String value) { engine.set("E", value); }

	public void m(boolean value) { engine.set("m", value); }

	public void F(String value) { engine.set("F", value); }

	public void b(long value) { engine.set("b", value); }
}
