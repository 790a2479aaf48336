package ValdeRo;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import com.jcraft.jsch.ChannelDirectTCPIP;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

/**
 * The SSH session under {@link SshClient}: transport, key exchange, host key check, login by
 * password or by key and the direct-tcpip channels that carry a tunnel. The SSH protocol itself
 * is handed to JSch (com.github.mwiede:jsch); this class keeps the driver's settings and events.
 *
 * <p>Events go to the listener ({@link TraceSink2}): recordCode when connected, recordWarning when
 * disconnected, writeFullRecord to accept or refuse the server's host key (its fingerprint is the
 * second argument), endSection when a channel opens, writeBlob with a channel's data and
 * startSection at its end of file.
 */
public class SshSessionBase
{
	/** The authentication types of setAuthType. */
	static final int AUTH_NONE = 0, AUTH_PASSWORD = 2, AUTH_PUBLIC_KEY = 3, AUTH_KEYBOARD = 4;

	/** True while the owner applies its defaults (the components name it differently). */
	public boolean configuring, initializing;

	private TraceSink2 events;
	private String host = "";
	private int port = 22;
	private String user = "";
	private String password = "";
	private int authType = AUTH_PASSWORD;
	private int connectTimeout = 60;
	private int retryCount;
	private boolean strictMode;
	private String identityFile = "";
	private String loginPrompt = "";
	private final Map<String, String> algorithms = new HashMap<String, String>();
	private SshCredential credential;
	private final ProxySettings proxy = new ProxySettings();
	private Session session;
	private final Map<String, ChannelDirectTCPIP> channels = new HashMap<String, ChannelDirectTCPIP>();
	private int channelCount;
	/** The settings kept by name (see {@link #getProperty}): KeepAlive, AuthMethods, KnownHosts... */
	private final Map<String, String> settings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Sets the listener that receives the session's events.
	 */
	void setEvents(TraceSink2 events)
	{
		this.events = events;
	}

	public void setHost(String host)
	{
		this.host = host == null ? "" : host;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setUser(String user)
	{
		this.user = user == null ? "" : user;
	}

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
	}

	/**
	 * 0 none, 2 password, 3 public key, 4 keyboard-interactive (answered with the password).
	 */
	public void setAuthType(int type)
	{
		this.authType = type;
	}

	public void setStrictMode(boolean strict)
	{
		this.strictMode = strict;
	}

	public void setRetryCount(int count)
	{
		this.retryCount = count;
	}

	public void setConnectTimeout(int seconds)
	{
		this.connectTimeout = seconds;
	}

	public void setIdentityFile(String file)
	{
		this.identityFile = file == null ? "" : file;
	}

	/**
	 * Keeps a setting by name; {@link #getProperty} reads it back.
	 */
	void set(String name, Object value)
	{
		settings.put(name, String.valueOf(value));
	}

	/**
	 * The login methods to try, in order ("password,publickey"); empty: as the authentication type says.
	 */
	public void setAuthMethods(String list)
	{
		set("AuthMethods", list);
	}

	/**
	 * The known hosts file of the component that sets it (kept as a setting: the host key is
	 * checked against SSHServerFingerprint).
	 */
	public void setKnownHosts(String file)
	{
		set("KnownHosts", file);
	}

	/**
	 * Keep-alive messages every 30 seconds on the connected session.
	 */
	public void setKeepAlive(boolean keepAlive)
	{
		set("KeepAlive", keepAlive);
	}

	public void setTimeoutSeconds(int seconds)
	{
		setConnectTimeout(seconds);
	}

	public void setCompressionMethods(String list)
	{
		setCompression(list);
	}

	/**
	 * Sets ("Name=Value") or reads ("Name") a setting: see {@link #getProperty}.
	 */
	public String resolveValue(String setting)
	{
		return getProperty(setting);
	}

	public void setLoginPrompt(String prompt)
	{
		this.loginPrompt = prompt == null ? "" : prompt;
	}

	public void setCompression(String list)
	{
		algorithms.put("compression.s2c", list);
		algorithms.put("compression.c2s", list);
	}

	public void setCiphers(String list)
	{
		algorithms.put("cipher.s2c", supported(list));
		algorithms.put("cipher.c2s", supported(list));
	}

	public void setMacs(String list)
	{
		algorithms.put("mac.s2c", supported(list));
		algorithms.put("mac.c2s", supported(list));
	}

	public void setKeyExchanges(String list)
	{
		algorithms.put("kex", supported(list));
	}

	public void setPublicKeyAlgorithms(String list)
	{
		algorithms.put("server_host_key", supported(list));
		algorithms.put("PubkeyAcceptedAlgorithms", supported(list));
	}

	/**
	 * The client's version string; empty keeps JSch's own.
	 */
	public void setServerVersion(String version)
	{
		if (!StringUtils.isNullOrEmpty(version))
			algorithms.put("version", version);
	}

	/**
	 * Closes the tunnel channel with this handle (the handle that {@link #runCommand} returned).
	 */
	public void setHostKeyAlgorithms(String handle)
	{
		ChannelDirectTCPIP channel = channels.remove(handle);
		if (channel != null)
			channel.disconnect();
	}

	/**
	 * The key used to log in (authentication type 3).
	 */
	public void addCredential(SshCredential credential)
	{
		this.credential = credential;
	}

	/**
	 * The firewall that the SSH connection goes through.
	 */
	public ProxySettings getConnectionSettings()
	{
		return proxy;
	}

	/**
	 * Sets ("Name=Value", returns "") or reads ("Name") a setting; ServerVersion and
	 * ServerFingerprint are read from the connected session, other names from the settings kept.
	 */
	public String getProperty(String setting)
	{
		if (setting == null)
			return "";
		int eq = setting.indexOf('=');
		String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		if (name.equalsIgnoreCase("ServerVersion") && session != null)
			return session.getServerVersion();
		if (name.equalsIgnoreCase("ServerFingerprint") && session != null && session.getHostKey() != null)
			return fingerprint(Base64.getDecoder().decode(session.getHostKey().getKey()));
		if (eq >= 0)
			set(name, setting.substring(eq + 1));
		String value = settings.get(name);
		return eq >= 0 || value == null ? "" : value;
	}

	public boolean isConnected()
	{
		return session != null && session.isConnected();
	}

	/**
	 * Connects and logs in; the listener accepts or refuses the host key.
	 */
	public void open()
	{
		if (isConnected())
			return;
		JSch jsch = new JSch();
		jsch.setHostKeyRepository(new HostKeyCheck());
		try
		{
			if (authType == AUTH_PUBLIC_KEY)
			{
				if (credential == null || StringUtils.isNullOrEmpty(credential.key))
					throw new AsnException(0x70002, "SSH public key authentication needs a client key (SSHClientCert).");
				byte[] pass = StringUtils.isNullOrEmpty(credential.password) ? null : credential.password.getBytes("UTF-8");
				if (StringUtils.isFile(credential.key))
					jsch.addIdentity(credential.key, pass);
				else
					jsch.addIdentity("SSHClientCert", credential.key.getBytes("UTF-8"), null, pass);
			}
			else if (!StringUtils.isNullOrEmpty(identityFile) && StringUtils.isFile(identityFile))
				jsch.addIdentity(identityFile);
			Session s = jsch.getSession(user, host, port);
			for (Map.Entry<String, String> e : algorithms.entrySet())
			{
				if (!e.getValue().isEmpty())
					s.setConfig(e.getKey(), e.getValue());
			}
			s.setConfig("StrictHostKeyChecking", "yes");
			String methods = getProperty("AuthMethods");
			s.setConfig("PreferredAuthentications", !methods.isEmpty() ? methods : authType == AUTH_PUBLIC_KEY ? "publickey"
			    : authType == AUTH_KEYBOARD ? "keyboard-interactive,password" : "password,keyboard-interactive");
			if (Boolean.parseBoolean(getProperty("KeepAlive")))
				s.setServerAliveInterval(30000);
			if (authType != AUTH_PUBLIC_KEY)
				s.setPassword(password);
			s.setUserInfo(new Login());
			Proxy p = proxy.create();
			if (p != null)
				s.setProxy(p);
			int tries = Math.max(0, retryCount);
			for (int i = 0;; i++)
			{
				try
				{
					s.connect(connectTimeout * 1000);
					break;
				}
				catch (JSchException e)
				{
					if (i >= tries || s.getHostKey() != null && !hostKeyAccepted)
						throw e;
				}
			}
			session = s;
			if (events != null)
				events.recordCode(0, "SSH connected to " + host + ":" + port + " (" + s.getServerVersion() + ")");
		}
		catch (AsnException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AsnException(0x70001, "SSH connection to " + host + ":" + port + " failed: " + e.getMessage());
		}
	}

	/**
	 * Closes the channels and the session.
	 */
	public void close()
	{
		for (ChannelDirectTCPIP channel : channels.values())
			channel.disconnect();
		channels.clear();
		if (session != null)
		{
			session.disconnect();
			session = null;
			if (events != null)
				events.recordWarning(0, "SSH disconnected");
		}
	}

	/**
	 * Closes the session (as {@link #close()}).
	 */
	public void resetState()
	{
		close();
	}

	/**
	 * Opens a direct-tcpip channel to host:port (the SSH tunnel) and returns its handle; the
	 * channel's data goes to the listener's writeBlob.
	 *
	 * @param host the host the SSH server connects to
	 * @param port its port
	 * @param originHost the originator address told to the server
	 * @param originPort the originator port
	 */
	public String runCommand(String host, int port, String originHost, int originPort)
	{
		if (!isConnected())
			throw new AsnException(0x70003, "The SSH session is not connected.");
		try
		{
			final ChannelDirectTCPIP channel = (ChannelDirectTCPIP) session.openChannel("direct-tcpip");
			channel.setHost(host);
			channel.setPort(port);
			channel.setOrgIPAddress(originHost);
			channel.setOrgPort(originPort);
			final InputStream in = channel.getInputStream();
			channel.connect(connectTimeout * 1000);
			final String handle = "tunnel-" + (++channelCount);
			channels.put(handle, channel);
			if (events != null)
				events.endSection(handle);
			Thread reader = new Thread(() -> pump(handle, in), "SSH " + handle);
			reader.setDaemon(true);
			reader.start();
			return handle;
		}
		catch (Exception e)
		{
			throw new AsnException(0x70004, "SSH tunnel to " + host + ":" + port + " failed: " + e.getMessage());
		}
	}

	private void pump(String handle, InputStream in)
	{
		byte[] buffer = new byte[32768];
		try
		{
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				if (events != null)
					events.writeBlob(handle, java.util.Arrays.copyOf(buffer, n), false);
			}
		}
		catch (Exception e)
		{
			// the channel closed
		}
		if (events != null)
			events.startSection(handle);
	}

	/**
	 * Sends bytes on the channel with this handle.
	 */
	public void sendBytes(String handle, byte[] data, int offset, int length)
	{
		ChannelDirectTCPIP channel = channels.get(handle);
		if (channel == null)
			throw new AsnException(0x70005, "No SSH channel " + handle + ".");
		try
		{
			OutputStream out = channel.getOutputStream();
			out.write(data, offset, length);
			out.flush();
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}
	}

	/**
	 * Sends all the bytes on the channel with this handle.
	 */
	public void sendFile(String handle, byte[] data)
	{
		sendBytes(handle, data, 0, data.length);
	}

	/**
	 * Reads the session's channel up to the terminating sequence (the last channel opened).
	 */
	public String readLine(String terminator)
	{
		throw new AsnException(0x70006, "The SSH session has no shell channel to read.");
	}

	/**
	 * The OpenSSH fingerprint of a host key: SHA256: and the unpadded Base64 of its SHA-256 hash.
	 */
	static String fingerprint(byte[] key)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
			return "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(hash);
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}
	}

	/** Keeps the algorithm names that JSch knows, in order. */
	private static String supported(String list)
	{
		StringBuilder b = new StringBuilder();
		for (String name : StringUtils.split(list, ","))
		{
			String n = name.trim();
			if (JSch.getConfig(n) == null || n.isEmpty())
				continue;
			if (b.length() > 0)
				b.append(',');
			b.append(n);
		}
		return b.toString();
	}

	private boolean hostKeyAccepted;

	/**
	 * The host key check: the listener sees the key and its fingerprint and decides.
	 */
	private final class HostKeyCheck implements HostKeyRepository
	{
		@Override
		public int check(String hostName, byte[] key)
		{
			boolean[] accept = new boolean[] { !strictMode };
			if (events != null)
				events.writeFullRecord(key, fingerprint(key), hostName, "", "", "", accept);
			hostKeyAccepted = accept[0];
			return accept[0] ? OK : CHANGED;
		}

		@Override
		public void add(HostKey hostkey, UserInfo ui)
		{
		}

		@Override
		public void remove(String host, String type)
		{
		}

		@Override
		public void remove(String host, String type, byte[] key)
		{
		}

		@Override
		public String getKnownHostsRepositoryID()
		{
			return "SSHServerFingerprint";
		}

		@Override
		public HostKey[] getHostKey()
		{
			return new HostKey[0];
		}

		@Override
		public HostKey[] getHostKey(String host, String type)
		{
			return new HostKey[0];
		}
	}

	/**
	 * Answers the login prompts with the password (or the key's pass phrase).
	 */
	private final class Login implements UserInfo, com.jcraft.jsch.UIKeyboardInteractive
	{
		@Override
		public String getPassphrase()
		{
			return credential == null ? null : credential.password;
		}

		@Override
		public String getPassword()
		{
			return password;
		}

		@Override
		public boolean promptPassword(String message)
		{
			return !password.isEmpty();
		}

		@Override
		public boolean promptPassphrase(String message)
		{
			return credential != null && !StringUtils.isNullOrEmpty(credential.password);
		}

		@Override
		public boolean promptYesNo(String message)
		{
			return false;
		}

		@Override
		public void showMessage(String message)
		{
			if (events != null)
				events.emitMessage(message);
		}

		@Override
		public String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt, boolean[] echo)
		{
			String[] answers = new String[prompt.length];
			for (int i = 0; i < prompt.length; i++)
				answers[i] = password;
			return answers;
		}
	}

	/**
	 * The firewall of the SSH connection, as the connection's Firewall* settings name it: its type
	 * (0 none, 1 HTTP tunnel, 2 SOCKS4, 3 SOCKS5), host, port, user and password.
	 */
	public static final class ProxySettings
	{
		private int type;
		private String host = "";
		private int port;
		private String user = "";
		private String password = "";

		/** The firewall type: 0 none, 1 TUNNEL, 2 SOCKS4, 3 SOCKS5. */
		public void setSocketTimeout(int type)
		{
			this.type = type;
		}

		/** The firewall host. */
		public void setUsername(String host)
		{
			this.host = host == null ? "" : host;
		}

		/** The firewall port. */
		public void setLocalPort(int port)
		{
			this.port = port;
		}

		/** The firewall user. */
		public void setHostname(String user)
		{
			this.user = user == null ? "" : user;
		}

		/** The firewall password. */
		public void setPrivateKey(String password)
		{
			this.password = password == null ? "" : password;
		}

		Proxy create()
		{
			if (host.isEmpty() || type == 0)
				return null;
			boolean login = !user.isEmpty();
			switch (type)
			{
				case 1:
					ProxyHTTP http = port > 0 ? new ProxyHTTP(host, port) : new ProxyHTTP(host);
					if (login)
						http.setUserPasswd(user, password);
					return http;
				case 2:
					ProxySOCKS4 socks4 = port > 0 ? new ProxySOCKS4(host, port) : new ProxySOCKS4(host);
					if (login)
						socks4.setUserPasswd(user, password);
					return socks4;
				default:
					ProxySOCKS5 socks5 = port > 0 ? new ProxySOCKS5(host, port) : new ProxySOCKS5(host);
					if (login)
						socks5.setUserPasswd(user, password);
					return socks5;
			}
		}
	}
}
