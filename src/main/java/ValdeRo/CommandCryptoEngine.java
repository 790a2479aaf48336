package ValdeRo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The engine of {@link CryptoHandler}: decrypts text with {@link TextCipher} (the encryption
 * algorithm, its key as text and the digest of the key), and sends commands to a server, one
 * line each (UTF-8, CRLF), reading one line of reply, over TCP to the host and port set, with
 * the timeout (seconds) and retries set. Its other settings (user, password, domain, proxy,
 * certificate store, modes) are kept for the session the commands open.
 */
class CommandCryptoEngine extends TextCipher
{
	/** Whether the owner is applying its settings. */
	boolean initializing;

	private final CryptoEngineCallback callback;
	private boolean active;
	private int mode;
	private String user = "";
	private String password = "";
	private String domain = "";
	private int keyFormat;
	private boolean validateCertificate = true;
	private boolean useProxy;
	private String proxyHost = "";
	private String proxyUser = "";
	private String proxyPassword = "";
	private boolean autoConnect = true;
	private int port;
	private String host = "";
	private String certStore = "";
	private String certPassword = "";
	private int certStoreType;
	private int authMode;
	private int retries = 3;
	private String certSubject = "";
	private int timeout = 60;

	CommandCryptoEngine(CryptoEngineCallback callback, Object host)
	{
		this.callback = callback;
	}

	public void setActive(boolean active)
	{
		this.active = active;
		callback.fireStateChange(active ? 1 : 0);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	@Override
	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public void setEncryptionAlgorithm(String algorithm)
	{
		setAlgorithm(algorithm);
	}

	public void setEncryptionKey(String key)
	{
		setKeyText(key);
	}

	public void setKeyFormat(int keyFormat)
	{
		this.keyFormat = keyFormat;
	}

	public void setValidateCertificate(boolean validateCertificate)
	{
		this.validateCertificate = validateCertificate;
	}

	public void setUseProxy(boolean useProxy)
	{
		this.useProxy = useProxy;
	}

	public void setProxyHost(String proxyHost)
	{
		this.proxyHost = proxyHost;
	}

	public void setProxyUser(String proxyUser)
	{
		this.proxyUser = proxyUser;
	}

	public void setProxyPassword(String proxyPassword)
	{
		this.proxyPassword = proxyPassword;
	}

	public void setAutoConnect(boolean autoConnect)
	{
		this.autoConnect = autoConnect;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public void setCertStore(String certStore)
	{
		this.certStore = certStore;
	}

	public void setCertPassword(String certPassword)
	{
		this.certPassword = certPassword;
	}

	public void setCertStoreType(int certStoreType)
	{
		this.certStoreType = certStoreType;
	}

	/** Sets the digest that makes the key text a key. */
	public void setHashAlgorithm(String hashAlgorithm)
	{
		setDigestAlgorithm(hashAlgorithm);
	}

	public void setAuthMode(int authMode)
	{
		this.authMode = authMode;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	public void setCertSubject(String certSubject)
	{
		this.certSubject = certSubject;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Sends a command and reports the reply as a message.
	 *
	 * @throws Asn1Exception if no host is set, or the server cannot be reached after the retries
	 */
	public void send(EngineCommand command)
	{
		if (host.isEmpty() || port <= 0) {
			throw new Asn1Exception(301, "No host and port are set.");
		}
		IOException last = null;
		for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), timeout * 1000);
				socket.setSoTimeout(timeout * 1000);
				OutputStream out = socket.getOutputStream();
				out.write((command.toLine() + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
				String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))
						.readLine();
				callback.fireMessage(reply == null ? "" : reply);
				return;
			} catch (IOException e) {
				last = e;
				callback.fireWarning(302, "Attempt " + (attempt + 1) + " failed: " + e.getMessage());
			}
		}
		throw new Asn1Exception(303, "Could not reach " + host + ":" + port + ": " + last.getMessage());
	}

	/**
	 * Decrypts the text.
	 *
	 * @throws Asn1Exception if it cannot
	 */
	public String config(String text)
	{
		try {
			return decrypt(text);
		} catch (CryptoException e) {
			callback.fireError(304, e.getMessage());
			throw new Asn1Exception(304, e.getMessage());
		}
	}
}
