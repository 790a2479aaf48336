package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TCP client socket that can run TLS (with the JDK's JSSE), the socket of
 * {@link SslSocketHandler}. {@link #connect()} opens it (directly, through an HTTP tunnel or a SOCKS
 * proxy), a reader thread hands what comes in to the listener's onDataIn, and the other events
 * (connected, status, server certificate, disconnected, errors) go to the listener too.
 *
 * <p>TLS starts at once (start mode implicit), when {@link #startSsl()} is called (explicit: the
 * reader then stops after the first byte the server sends, the answer to an SSLRequest, until TLS
 * is up; when that byte is not 'S', the server declined and the reader goes on in plain) or
 * never (none). The server certificate is checked against the JVM's trust store, or
 * against the certificates set by {@link #setSslServerCert}/{@link #setSslServerCertFile}/
 * SSLServerCACerts, and a certificate that is not one of those set must be issued for the remote
 * host ({@link #checkHostName}); the listener's onSslServerAuthentication sees the result and takes the decision.
 *
 * <p>The setters are named as {@link SslSocketHandler} calls them; what ProtocolConnector passes
 * through them is said on each (for example {@link #setLocalHost} gets the firewall host).
 */
public class SslSocket implements SslSettings
{
	/** TLS start mode: implicit when the port is 443, else none. */
	public static final int SSL_AUTOMATIC = 0;
	/** TLS start mode: TLS right after the TCP connection. */
	public static final int SSL_IMPLICIT = 1;
	/** TLS start mode: TLS when {@link #startSsl()} is called. */
	public static final int SSL_EXPLICIT = 2;
	/** TLS start mode: no TLS. */
	public static final int SSL_NONE = 3;

	/** SSLEnabledProtocols bits (TLS 1.0, 1.1, 1.2, 1.3). */
	private static final int TLS10 = 0xC0, TLS11 = 0x300, TLS12 = 0xC00, TLS13 = 0x3000;

	private final TraceSink listener;
	private final Object lock = new Object();

	private String remoteHost;
	private int remotePort;
	private int timeoutSeconds = 60;
	private boolean keepAlive;
	private int sslProvider;
	private int sslStartMode = SSL_AUTOMATIC;
	private int sslEnabledProtocols = TLS10 | TLS11 | TLS12 | TLS13;
	private boolean includeCertChain;
	private boolean useDaemonThreads = true;
	private int inBufferSize = 65536;
	private final java.util.Map<String, String> settings = new java.util.LinkedHashMap<String, String>();

	private String firewallHost;
	private int firewallPort;
	private String firewallUser;
	private String firewallPassword;
	private int firewallType;

	private String certStoreType = "NONE";
	private int clientCertStoreType = -1;
	private String clientCertStore;
	private String clientCertPassword;
	private String clientCertSubject;
	private final List<X509Certificate> trustedCerts = new ArrayList<X509Certificate>();

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private Thread reader;
	private volatile boolean connected;
	private volatile boolean tlsActive;
	private boolean waitForTls;
	private volatile int bytesReceived;

	/**
	 * A socket whose events go to a listener.
	 */
	public SslSocket(TraceSink listener)
	{
		this.listener = listener;
	}

	/**
	 * Sets ("Name=Value") or reads ("Name") a setting. Known: UseDaemonThreads, InBufferSize,
	 * SSLIncludeCertChain, SSLEnabledProtocols, SSLServerCACerts (certificates to trust, PEM),
	 * StartSSL (starts TLS now); other settings are kept and read back as they are.
	 *
	 * @return the value of the setting read, else empty
	 */
	@Override
	public String config(String setting)
	{
		if (setting == null)
		{
			return "";
		}
		int eq = setting.indexOf('=');
		if (eq < 0)
		{
			String name = setting.trim();
			if (name.equalsIgnoreCase("StartSSL"))
			{
				startSsl();
				return "";
			}
			if (name.equalsIgnoreCase("SSLEnabledProtocols"))
			{
				return String.valueOf(sslEnabledProtocols);
			}
			String value = settings.get(name.toLowerCase(Locale.ROOT));
			return value == null ? "" : value;
		}
		String name = setting.substring(0, eq).trim();
		String value = setting.substring(eq + 1).trim();
		String key = name.toLowerCase(Locale.ROOT);
		if (key.equals("usedaemonthreads"))
		{
			useDaemonThreads = isTrue(value);
		}
		else if (key.equals("inbuffersize"))
		{
			int size = parseInt(value, inBufferSize);
			inBufferSize = size > 0 ? size : 65536;
		}
		else if (key.equals("sslincludecertchain"))
		{
			includeCertChain = isTrue(value);
		}
		else if (key.equals("sslenabledprotocols"))
		{
			sslEnabledProtocols = parseInt(value, sslEnabledProtocols);
		}
		else if (key.equals("sslservercacerts"))
		{
			trustedCerts.addAll(certificatesOf(value));
		}
		settings.put(key, value);
		return "";
	}

	private static boolean isTrue(String value)
	{
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	private static int parseInt(String value, int otherwise)
	{
		try
		{
			String v = value.trim().toLowerCase(Locale.ROOT);
			return v.startsWith("0x") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v);
		}
		catch (NumberFormatException e)
		{
			return otherwise;
		}
	}

	/** Sets the TLS provider: 0 the platform's, 1 the internal one (both are JSSE here). */
	public void setSslProvider(int provider)
	{
		this.sslProvider = provider;
	}

	/** Sets the TLS start mode ({@link #SSL_AUTOMATIC} ... {@link #SSL_NONE}). */
	public void setSslStartMode(int mode)
	{
		this.sslStartMode = mode;
	}

	/** Turns TCP keep-alive on or off. */
	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	/** Sets the server to connect to. */
	public void setRemoteHost(String host)
	{
		this.remoteHost = host;
	}

	/** Sets the port of the server. */
	public void setRemotePort(int port)
	{
		this.remotePort = port;
	}

	/** Sets the time allowed to connect and to do the TLS handshake, in seconds (0: no limit). */
	public void setTimeout(int seconds)
	{
		this.timeoutSeconds = seconds;
	}

	/** Sets the type of the client certificate store ("NONE", "PFXFILE", "JKSFILE"...). */
	public void setSslCertStoreType(String type)
	{
		this.certStoreType = type == null ? "NONE" : type;
	}

	/**
	 * Sets the client certificate.
	 *
	 * @param storeType 2 PKCS#12 file, 3 PKCS#12 base64, 4 JKS file, 5 JKS base64 (other values:
	 *        the type set by {@link #setSslCertStoreType})
	 * @param store the store
	 * @param password its password
	 * @param subject the alias of the key to use ("*" or empty: the first)
	 */
	public void setSslCert(int storeType, String store, String password, String subject)
	{
		this.clientCertStoreType = storeType;
		this.clientCertStore = store;
		this.clientCertPassword = password;
		this.clientCertSubject = subject;
	}

	/**
	 * Trusts the certificates of a file (PEM or DER).
	 *
	 * @throws CryptoException when the file cannot be read or holds no certificate
	 */
	public void setSslServerCertFile(String path)
	{
		try
		{
			FileInputStream f = new FileInputStream(path);
			try
			{
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = f.read(buf)) > 0)
				{
					b.write(buf, 0, n);
				}
				trustedCerts.addAll(readCertificates(b.toByteArray()));
			}
			finally
			{
				f.close();
			}
		}
		catch (IOException e)
		{
			throw new CryptoException("Cannot read the certificate file " + path + ": " + e.getMessage());
		}
	}

	/**
	 * Trusts a certificate given as text: PEM, or base64 DER. Other values (a thumbprint, a public
	 * key, "*") are not certificates to trust: {@link CertValidator} checks them when the server's
	 * certificate comes, so they are left here.
	 */
	public void setSslServerCert(int storeType, String encoded, String password, String subject)
	{
		trustedCerts.addAll(certificatesOf(encoded));
	}

	/**
	 * The certificates of a text (PEM, or base64 DER); none when it holds no certificate.
	 */
	private static List<X509Certificate> certificatesOf(String encoded)
	{
		String text = encoded == null ? "" : encoded.trim();
		byte[] data;
		if (text.indexOf("-----BEGIN CERTIFICATE-----") >= 0)
		{
			data = text.getBytes(StandardCharsets.ISO_8859_1);
		}
		else if (text.length() > 0 && text.indexOf("-----") < 0)
		{
			try
			{
				data = Base64.getMimeDecoder().decode(text);
			}
			catch (IllegalArgumentException e)
			{
				return new ArrayList<X509Certificate>();
			}
		}
		else
		{
			return new ArrayList<X509Certificate>();
		}
		try
		{
			return readCertificates(data);
		}
		catch (CryptoException e)
		{
			return new ArrayList<X509Certificate>();
		}
	}

	@Override
	public void loadCertificateFile(String path)
	{
		setSslServerCertFile(path);
	}

	@Override
	public void setCertificate(int storeType, String encoded, String password, String subject)
	{
		setSslServerCert(storeType, encoded, password, subject);
	}

	private static List<X509Certificate> readCertificates(byte[] data)
	{
		List<X509Certificate> certs = new ArrayList<X509Certificate>();
		try
		{
			for (Certificate c : CertificateFactory.getInstance("X.509")
				.generateCertificates(new ByteArrayInputStream(data)))
			{
				certs.add((X509Certificate) c);
			}
		}
		catch (CertificateException e)
		{
			throw new CryptoException("Invalid certificate: " + e.getMessage());
		}
		if (certs.isEmpty())
		{
			throw new CryptoException("No certificate found.");
		}
		return certs;
	}

	/** Sets the host of the firewall (proxy) to go through (ProtocolConnector's FirewallServer). */
	public void setLocalHost(String host)
	{
		this.firewallHost = host;
	}

	/** Sets the port of the firewall (ProtocolConnector's FirewallPort). */
	public void setLocalPort(int port)
	{
		this.firewallPort = port;
	}

	/** Sets the user of the firewall (ProtocolConnector's FirewallUser). */
	public void setFirewallHost(String user)
	{
		this.firewallUser = user;
	}

	/** Sets the password of the firewall (ProtocolConnector's FirewallPassword). */
	public void setFirewallUser(String password)
	{
		this.firewallPassword = password;
	}

	/** Sets the type of the firewall: 0 none, 1 HTTP tunnel, 2 SOCKS4, 3 SOCKS5. */
	public void setFirewallPort(int type)
	{
		this.firewallType = type;
	}

	/** Tells whether the socket is connected. */
	public boolean isConnected()
	{
		return connected;
	}

	/** The number of bytes of the last data handed to onDataIn. */
	public int getBytesReceived()
	{
		return bytesReceived;
	}

	/**
	 * Connects to the server (through the firewall when one is set), starts TLS in implicit mode
	 * and starts the reader.
	 *
	 * @throws SqlConnectionException when the server cannot be reached or the TLS handshake fails
	 */
	public void connect()
	{
		if (connected)
		{
			return;
		}
		if (remoteHost == null || remoteHost.length() == 0)
		{
			throw error(10, "No remote host is set.");
		}
		int millis = timeoutSeconds <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, timeoutSeconds * 1000L);
		Socket s = null;
		try
		{
			listener.onConnectionStatus("RemoteHostResolved", 0, remoteHost);
			boolean useFirewall = firewallType != 0 && firewallHost != null && firewallHost.length() > 0;
			if (useFirewall)
			{
				s = new Socket();
				s.connect(new InetSocketAddress(firewallHost, firewallPort > 0 ? firewallPort : firewallType >= 2 ? 1080 : 80), millis);
				if (firewallType >= 2)
				{
					openSocks(s);
				}
				else
				{
					openTunnel(s);
				}
			}
			else
			{
				s = new Socket();
				s.connect(new InetSocketAddress(remoteHost, remotePort), millis);
			}
			s.setTcpNoDelay(true);
			s.setKeepAlive(keepAlive);
			synchronized (lock)
			{
				socket = s;
				in = s.getInputStream();
				out = s.getOutputStream();
				tlsActive = false;
			}
			listener.onConnectionStatus("Connected", 0, remoteHost + ":" + remotePort);
			int mode = sslStartMode == SSL_AUTOMATIC ? (remotePort == 443 ? SSL_IMPLICIT : SSL_NONE) : sslStartMode;
			if (mode == SSL_IMPLICIT)
			{
				handshake();
			}
			waitForTls = mode == SSL_EXPLICIT;
			connected = true;
		}
		catch (IOException e)
		{
			closeQuietly(s);
			String message = "Unable to connect to " + remoteHost + ":" + remotePort + ": " + e.getMessage();
			listener.onConnected(10061, message);
			throw error(10061, message);
		}
		catch (SqlConnectionException e)
		{
			closeQuietly(s);
			listener.onConnected(e.getErrorCode(), e.getMessage());
			throw e;
		}
		listener.onConnected(0, "OK");
		reader = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				read();
			}
		}, "SslSocket reader " + remoteHost + ":" + remotePort);
		reader.setDaemon(useDaemonThreads);
		reader.start();
		listener.onReadyToSend();
	}

	/**
	 * Asks the SOCKS firewall to connect to the server: SOCKS4 (firewall type 2; the server's name
	 * is resolved here, FirewallUser is the user id) or SOCKS5 (type 3; the server's name is sent
	 * as is, login by FirewallUser/FirewallPassword when a user is set).
	 */
	private void openSocks(Socket s) throws IOException
	{
		OutputStream o = s.getOutputStream();
		DataInputStream i = new DataInputStream(s.getInputStream());
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		byte[] user = firewallUser == null ? new byte[0] : firewallUser.getBytes(StandardCharsets.UTF_8);
		if (firewallType == 2)
		{
			InetAddress address = InetAddress.getByName(remoteHost);
			if (!(address instanceof Inet4Address))
			{
				throw new IOException("SOCKS4 reaches IPv4 addresses only, not " + address.getHostAddress() + ".");
			}
			request.write(new byte[] { 4, 1, (byte) (remotePort >> 8), (byte) remotePort });
			request.write(address.getAddress());
			request.write(user);
			request.write(0);
			o.write(request.toByteArray());
			o.flush();
			byte[] reply = new byte[8];
			i.readFully(reply);
			if (reply[1] != 90)
			{
				throw new IOException("The SOCKS4 firewall " + firewallHost + " refused the connection (code " + (reply[1] & 0xFF) + ").");
			}
			return;
		}
		boolean login = user.length > 0;
		o.write(login ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
		o.flush();
		int version = i.readUnsignedByte();
		int method = i.readUnsignedByte();
		if (version != 5 || method != 0 && !(login && method == 2))
		{
			throw new IOException("The SOCKS5 firewall " + firewallHost + " accepts none of the login methods offered.");
		}
		if (method == 2)
		{
			byte[] password = firewallPassword == null ? new byte[0] : firewallPassword.getBytes(StandardCharsets.UTF_8);
			request.write(1);
			request.write(user.length);
			request.write(user);
			request.write(password.length);
			request.write(password);
			o.write(request.toByteArray());
			o.flush();
			request.reset();
			i.readUnsignedByte();
			if (i.readUnsignedByte() != 0)
			{
				throw new IOException("The SOCKS5 firewall " + firewallHost + " refused the login of " + firewallUser + ".");
			}
		}
		byte[] host = remoteHost.getBytes(StandardCharsets.UTF_8);
		request.write(new byte[] { 5, 1, 0, 3, (byte) host.length });
		request.write(host);
		request.write(remotePort >> 8);
		request.write(remotePort);
		o.write(request.toByteArray());
		o.flush();
		byte[] reply = new byte[4];
		i.readFully(reply);
		if (reply[1] != 0)
		{
			throw new IOException("The SOCKS5 firewall " + firewallHost + " refused the connection (code " + (reply[1] & 0xFF) + ").");
		}
		int bound = reply[3] == 1 ? 4 : reply[3] == 4 ? 16 : i.readUnsignedByte();
		i.readFully(new byte[bound + 2]);
	}

	/**
	 * Asks the HTTP firewall to open a tunnel to the server (CONNECT).
	 */
	private void openTunnel(Socket s) throws IOException
	{
		StringBuilder request = new StringBuilder();
		request.append("CONNECT ").append(remoteHost).append(':').append(remotePort).append(" HTTP/1.1\r\n");
		request.append("Host: ").append(remoteHost).append(':').append(remotePort).append("\r\n");
		if (firewallUser != null && firewallUser.length() > 0)
		{
			String credentials = firewallUser + ":" + (firewallPassword == null ? "" : firewallPassword);
			request.append("Proxy-Authorization: Basic ")
				.append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).append("\r\n");
		}
		request.append("\r\n");
		OutputStream o = s.getOutputStream();
		o.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
		o.flush();
		InputStream i = s.getInputStream();
		StringBuilder line = new StringBuilder();
		String status = null;
		int last4 = 0;
		int c;
		while ((c = i.read()) >= 0)
		{
			if (status == null)
			{
				if (c == '\n')
				{
					status = line.toString().trim();
				}
				else
				{
					line.append((char) c);
				}
			}
			last4 = (last4 << 8) | c;
			if (last4 == 0x0D0A0D0A)
			{
				break;
			}
		}
		String[] parts = status == null ? new String[0] : status.split(" ");
		if (parts.length < 2 || !parts[1].startsWith("2"))
		{
			throw new IOException("The firewall " + firewallHost + " refused the tunnel: " + status);
		}
	}

	/**
	 * Starts TLS on the connected socket (explicit mode, after the server accepted it) and lets the
	 * reader go on.
	 *
	 * @throws SqlConnectionException when the TLS handshake fails
	 */
	public void startSsl()
	{
		synchronized (lock)
		{
			try
			{
				if (socket == null)
				{
					throw error(10, "The socket is not connected.");
				}
				if (!tlsActive)
				{
					handshake();
				}
			}
			finally
			{
				waitForTls = false;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Runs the TLS handshake on the socket and puts the TLS streams in place.
	 */
	private void handshake()
	{
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers(), new TrustManager[] { new ServerCheck() }, null);
			SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, remoteHost, remotePort, true);
			List<String> protocols = new ArrayList<String>();
			for (String p : ssl.getSupportedProtocols())
			{
				if ((p.equals("TLSv1") && (sslEnabledProtocols & TLS10) != 0)
					|| (p.equals("TLSv1.1") && (sslEnabledProtocols & TLS11) != 0)
					|| (p.equals("TLSv1.2") && (sslEnabledProtocols & TLS12) != 0)
					|| (p.equals("TLSv1.3") && (sslEnabledProtocols & TLS13) != 0))
				{
					protocols.add(p);
				}
			}
			if (!protocols.isEmpty())
			{
				ssl.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
			}
			int millis = timeoutSeconds <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, timeoutSeconds * 1000L);
			int before = socket.getSoTimeout();
			ssl.setSoTimeout(millis);
			ssl.startHandshake();
			ssl.setSoTimeout(before);
			socket = ssl;
			in = ssl.getInputStream();
			out = ssl.getOutputStream();
			tlsActive = true;
			listener.onSslStatus("Handshake done: " + ssl.getSession().getProtocol() + ", "
				+ ssl.getSession().getCipherSuite());
		}
		catch (Exception e)
		{
			listener.onSslStatus("Handshake failed: " + e.getMessage());
			throw error(10071, "The TLS handshake with " + remoteHost + ":" + remotePort + " failed: " + e.getMessage());
		}
	}

	/**
	 * The key managers of the client certificate, or null when none is set.
	 */
	private KeyManager[] keyManagers() throws Exception
	{
		if (clientCertStore == null || clientCertStore.length() == 0)
		{
			return null;
		}
		int type = clientCertStoreType;
		String named = certStoreType.toUpperCase(Locale.ROOT);
		if (type < 2 || type > 5)
		{
			type = named.startsWith("JKS") ? (named.endsWith("BLOB") ? 5 : 4) : (named.endsWith("BLOB") ? 3 : 2);
		}
		KeyStore store = KeyStore.getInstance(type == 4 || type == 5 ? "JKS" : "PKCS12");
		char[] password = clientCertPassword == null ? new char[0] : clientCertPassword.toCharArray();
		InputStream data = type == 3 || type == 5
			? new ByteArrayInputStream(Base64.getMimeDecoder().decode(clientCertStore))
			: new FileInputStream(clientCertStore);
		try
		{
			store.load(data, password);
		}
		finally
		{
			data.close();
		}
		if (clientCertSubject != null && clientCertSubject.length() > 0 && !clientCertSubject.equals("*"))
		{
			for (String alias : java.util.Collections.list(store.aliases()))
			{
				if (!alias.equalsIgnoreCase(clientCertSubject) && store.isKeyEntry(alias))
				{
					Certificate c = store.getCertificate(alias);
					String subject = c instanceof X509Certificate
						? ((X509Certificate) c).getSubjectX500Principal().toString() : "";
					if (subject.indexOf(clientCertSubject) < 0)
					{
						store.deleteEntry(alias);
					}
				}
			}
		}
		KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		f.init(store, password);
		return f.getKeyManagers();
	}

	/**
	 * Checks the server's chain against the trusted certificates (those set, else the JVM's), then
	 * lets the listener decide.
	 */
	private final class ServerCheck implements X509TrustManager
	{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			throw new CertificateException("This socket is a client.");
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			String status = "OK";
			boolean[] accept = new boolean[] { true };
			try
			{
				X509TrustManager trust = trustManager();
				trust.checkServerTrusted(chain, authType);
				if (!trustedCerts.contains(chain[0]))
				{
					checkHostName(remoteHost, chain[0]);
				}
			}
			catch (Exception e)
			{
				accept[0] = false;
				status = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
			}
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			for (int i = 0; i < (includeCertChain ? chain.length : Math.min(1, chain.length)); i++)
			{
				byte[] der = chain[i].getEncoded();
				encoded.write(der, 0, der.length);
			}
			listener.onSslServerAuthentication(encoded.toByteArray(), chain[0].getSubjectX500Principal().toString(),
				chain[0].getIssuerX500Principal().toString(), status, accept);
			if (!accept[0])
			{
				throw new CertificateException("The server certificate was not accepted: " + status);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}

		private X509TrustManager trustManager() throws Exception
		{
			KeyStore store = null;
			if (!trustedCerts.isEmpty())
			{
				store = KeyStore.getInstance(KeyStore.getDefaultType());
				store.load(null, null);
				for (int i = 0; i < trustedCerts.size(); i++)
				{
					store.setCertificateEntry("trusted" + i, trustedCerts.get(i));
				}
			}
			TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			f.init(store);
			for (TrustManager m : f.getTrustManagers())
			{
				if (m instanceof X509TrustManager)
				{
					return (X509TrustManager) m;
				}
			}
			throw new CertificateException("No X.509 trust manager.");
		}
	}

	/**
	 * Checks that a server certificate is issued for the host: an IP address against the
	 * certificate's IP addresses, a name against its DNS names ("*." standing for one left-most
	 * label), or against its common name where it has no DNS name.
	 *
	 * @throws CertificateException when none of them names the host
	 */
	static void checkHostName(String host, X509Certificate certificate) throws CertificateException
	{
		String name = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
		boolean address = name.indexOf(':') >= 0 || name.matches("[0-9.]+");
		boolean dnsNames = false;
		try
		{
			if (certificate.getSubjectAlternativeNames() != null)
			{
				for (List<?> alternative : certificate.getSubjectAlternativeNames())
				{
					String value = String.valueOf(alternative.get(1));
					if (address && Integer.valueOf(7).equals(alternative.get(0))
						&& InetAddress.getByName(name).equals(InetAddress.getByName(value)))
					{
						return;
					}
					if (!address && Integer.valueOf(2).equals(alternative.get(0)))
					{
						dnsNames = true;
						if (nameMatches(name, value))
						{
							return;
						}
					}
				}
			}
			if (!address && !dnsNames)
			{
				for (javax.naming.ldap.Rdn rdn : new javax.naming.ldap.LdapName(certificate.getSubjectX500Principal().getName()).getRdns())
				{
					if (rdn.getType().equalsIgnoreCase("CN") && nameMatches(name, String.valueOf(rdn.getValue())))
					{
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new CertificateException("Cannot read the names of the server certificate: " + e.getMessage());
		}
		throw new CertificateException("The server certificate is not issued for " + host + ".");
	}

	private static boolean nameMatches(String host, String pattern)
	{
		int dot = host.indexOf('.');
		return pattern.equalsIgnoreCase(host)
			|| (pattern.startsWith("*.") && dot > 0 && pattern.substring(2).equalsIgnoreCase(host.substring(dot + 1)));
	}

	/**
	 * The reader: hands each chunk that comes in to the listener, until the socket closes.
	 */
	private void read()
	{
		byte[] buffer = new byte[inBufferSize];
		String reason = null;
		int code = 0;
		try
		{
			while (connected)
			{
				InputStream source;
				boolean single;
				synchronized (lock)
				{
					source = in;
					single = waitForTls && !tlsActive;
				}
				int n = source.read(buffer, 0, single ? 1 : buffer.length);
				if (n < 0)
				{
					reason = "Connection closed by the remote host.";
					code = 10054;
					break;
				}
				byte[] data = new byte[n];
				System.arraycopy(buffer, 0, data, 0, n);
				bytesReceived = n;
				listener.onDataIn(data, true);
				if (single && data[0] != 'S')
				{
					synchronized (lock)
					{
						// the server declined TLS: the connection goes on as it is
						waitForTls = false;
					}
				}
				else if (single)
				{
					synchronized (lock)
					{
						while (waitForTls && connected)
						{
							lock.wait();
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			if (connected)
			{
				reason = e.getMessage();
				code = 10053;
				listener.onSocketError(code, reason);
			}
		}
		catch (InterruptedException e)
		{
			reason = "The reader was interrupted.";
			code = 10004;
		}
		if (connected)
		{
			close();
			listener.onDisconnected(code, reason == null ? "" : reason);
		}
	}

	/**
	 * Sends bytes to the server.
	 *
	 * @throws SqlConnectionException when the socket is not connected or the write fails
	 */
	public void send(byte[] data, int offset, int length)
	{
		OutputStream o;
		synchronized (lock)
		{
			o = out;
		}
		if (!connected || o == null)
		{
			throw error(10057, "The socket is not connected.");
		}
		try
		{
			synchronized (this)
			{
				o.write(data, offset, length);
				o.flush();
			}
		}
		catch (IOException e)
		{
			listener.onSocketError(10053, e.getMessage());
			throw error(10053, "Cannot send to " + remoteHost + ":" + remotePort + ": " + e.getMessage());
		}
	}

	/**
	 * Closes the connection.
	 */
	public void disconnect()
	{
		if (connected)
		{
			close();
			listener.onDisconnected(0, "OK");
		}
	}

	/**
	 * Stops what the socket is doing: the connection is closed and the reader stops.
	 */
	public void interrupt()
	{
		if (connected)
		{
			close();
			listener.onDisconnected(10004, "Interrupted.");
		}
	}

	private void close()
	{
		connected = false;
		synchronized (lock)
		{
			closeQuietly(socket);
			socket = null;
			in = null;
			out = null;
			waitForTls = false;
			lock.notifyAll();
		}
	}

	private static void closeQuietly(Socket s)
	{
		if (s != null)
		{
			try
			{
				s.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}

	private static SqlConnectionException error(int code, String message)
	{
		return new SqlConnectionException(new AsnException(code, message));
	}
}
