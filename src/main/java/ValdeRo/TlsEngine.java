package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS client over a channel that is not a socket (the SSH tunnel): the TLS protocol is the
 * JDK's {@link SSLEngine}. The bytes to send to the server go to the listener's readChunk, the
 * application data received to its writeChunk, the server certificate to its onRow (DER chain,
 * subject, issuer, status and the decision so far, which it may change) and errors to its onNotice.
 *
 * <p>The server certificate is accepted when it is the certificate set by {@link #loadCertificateFile}
 * or {@link #setCertificate} (with none set, when the trust pattern is "*", which accepts any), or
 * passes the platform's validation and is issued for the host name set; the listener has the last word.
 *
 * <p>It also runs the server side of a session ({@link TlsSession}): {@link #startHandshake} with
 * the key material set, the client's bytes to {@link #processInput}, the data to send to
 * {@link #feedRecord}. As the engine of a component ({@link TlsContextWrapper}) it keeps the
 * component's settings by name, as {@link ProtocolEngine} does.
 */
public class TlsEngine extends ProtocolEngine implements SslSettings
{
	private final ProtocolListener3 listener;
	private boolean enabled;
	private int protocols = 0xFC0;
	private String trustPattern = "";
	private String hostName = "";
	private final List<String> properties = new ArrayList<String>();
	private X509Certificate trusted;
	private SSLEngine engine;
	private ByteBuffer netIn = ByteBuffer.allocate(1 << 16);
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private boolean handshakeDone;
	private byte[] keyMaterial;
	private String[] cipherSuites;
	private boolean verifyPeer;

	/**
	 * @param listener receives the bytes to send, the data received and the certificate checks
	 * @param owner the object that owns the engine
	 */
	public TlsEngine(Object listener, Object owner)
	{
		super(listener, owner);
		this.listener = listener instanceof ProtocolListener3 ? (ProtocolListener3) listener
		    : owner instanceof ProtocolListener3 ? (ProtocolListener3) owner : null;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * The TLS versions, as the SSLEnabledProtocols bit mask: 0xC0 TLS 1, 0x300 TLS 1.1,
	 * 0xC00 TLS 1.2, 0x3000 TLS 1.3.
	 */
	public void setProtocols(int protocols)
	{
		this.protocols = protocols;
	}

	/**
	 * "*" accepts any server certificate, unless a certificate to trust is set.
	 */
	public void setTrustPattern(String pattern)
	{
		this.trustPattern = pattern == null ? "" : pattern;
	}

	/**
	 * A "Name=value" setting: HostName names the server.
	 */
	public void addProperty(String property)
	{
		properties.add(property);
		if (property != null && property.regionMatches(true, 0, "HostName=", 0, 9))
			hostName = property.substring(9);
	}

	/**
	 * The engine runs over a channel that is already open: a firewall is the channel's business.
	 */
	public void setProxy(int type, String host, String user, String password)
	{
		addProperty("FirewallHost=" + host);
	}

	@Override
	public void loadCertificateFile(String path)
	{
		try
		{
			trusted = toCertificate(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)));
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}
	}

	@Override
	public void setCertificate(int storeType, String encoded, String password, String subject)
	{
		try
		{
			trusted = toCertificate(encoded.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}
	}

	/**
	 * Trusts this DER certificate (none when empty).
	 */
	public void setCertificate(byte[] certificate)
	{
		try
		{
			trusted = certificate == null || certificate.length == 0 ? null : toCertificate(certificate);
		}
		catch (Exception e)
		{
			throw new AsnException(e);
		}
	}

	/** The component's TLS options (kept by name). */
	public void setSslOptions(String options) { set("SSLOptions", options); }

	/** The client's identifier (kept by name). */
	public void setClientId(String id) { set("ClientId", id); }

	/** The server's identifier (kept by name). */
	public void setServerId(String id) { set("ServerId", id); }

	/** The component's status text (kept by name). */
	public void setStatusText(String text) { set("StatusText", text); }

	/** The authentication scheme (kept by name). */
	public void setAuthScheme(String scheme) { set("AuthScheme", scheme); }

	/**
	 * The server's certificate chain and private key (server side): PEM text as openssl writes
	 * it, the certificates and a PKCS#8 "PRIVATE KEY" block.
	 */
	public void setKeyMaterial(byte[] material)
	{
		keyMaterial = material;
	}

	/**
	 * The cipher suites allowed, separated by commas (empty: the JDK's defaults).
	 */
	public void setCipherSuites(String suites)
	{
		cipherSuites = suites == null || suites.trim().isEmpty() ? null : suites.trim().split("\\s*,\\s*");
	}

	/**
	 * Server side: whether the client must show a certificate, checked as a server certificate is.
	 */
	public void setVerifyPeer(boolean verify)
	{
		verifyPeer = verify;
	}

	/**
	 * The parameters of the session to resume: its protocol version (0x0301 TLS 1 to 0x0304
	 * TLS 1.3) and cipher suite are required again. The session id and master secret stay with the
	 * JDK's own session cache, which resumes sessions by itself and takes none from outside.
	 */
	public void setSessionParams(int version, String sessionId, String cipherSuite, String masterSecret)
	{
		if (version >= 0x0301 && version <= 0x0304)
			protocols = 0xC0 << 2 * (version - 0x0301);
		if (cipherSuite != null && cipherSuite.length() > 0)
			cipherSuites = new String[] { cipherSuite };
	}

	@Override
	public String config(String setting)
	{
		addProperty(setting);
		return super.config(setting);
	}

	/**
	 * Starts the server side of the handshake with the key material set; it waits for the
	 * client's hello ({@link #processInput}).
	 */
	public synchronized void startHandshake()
	{
		try
		{
			String pem = new String(keyMaterial == null ? new byte[0] : keyMaterial, "US-ASCII");
			List<java.security.cert.Certificate> chain = new ArrayList<java.security.cert.Certificate>();
			java.security.PrivateKey key = null;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]+)-----END").matcher(pem);
			while (m.find())
			{
				byte[] der = java.util.Base64.getMimeDecoder().decode(m.group(2).trim());
				if (m.group(1).equals("CERTIFICATE"))
					chain.add(toCertificate(der));
				else if (m.group(1).equals("PRIVATE KEY"))
					key = privateKey(der);
			}
			if (key == null || chain.isEmpty())
				throw new AsnException(0x70013, "The key material holds no certificate and PKCS#8 private key.");
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("server", key, new char[0], chain.toArray(new java.security.cert.Certificate[0]));
			javax.net.ssl.KeyManagerFactory keys = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, new char[0]);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), new TrustManager[] { new Check() }, null);
			engine = context.createSSLEngine();
			engine.setUseClientMode(false);
			engine.setNeedClientAuth(verifyPeer);
			begin();
		}
		catch (Exception e)
		{
			fail(e);
		}
	}

	/**
	 * Takes bytes received from the peer (see {@link #sendData}).
	 */
	public void processInput(byte[] data, int offset, int length)
	{
		sendData(data, offset, length);
	}

	/**
	 * Sends application data to the peer (see {@link #write}).
	 */
	public void feedRecord(byte[] data, int offset, int length, int flags)
	{
		write(data, offset, length, flags);
	}

	private static java.security.PrivateKey privateKey(byte[] der) throws Exception
	{
		java.security.spec.PKCS8EncodedKeySpec spec = new java.security.spec.PKCS8EncodedKeySpec(der);
		for (String algorithm : new String[] { "RSA", "EC", "EdDSA" })
		{
			try
			{
				return java.security.KeyFactory.getInstance(algorithm).generatePrivate(spec);
			}
			catch (java.security.spec.InvalidKeySpecException e)
			{
				// another algorithm
			}
		}
		throw new AsnException(0x70014, "The private key is neither RSA, EC nor EdDSA.");
	}

	/**
	 * Starts the handshake.
	 */
	public synchronized void start()
	{
		if (!enabled)
			return;
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new Check() }, null);
			engine = hostName.isEmpty() ? context.createSSLEngine() : context.createSSLEngine(hostName, 0);
			engine.setUseClientMode(true);
			begin();
		}
		catch (Exception e)
		{
			fail(e);
		}
	}

	/** Applies the versions and cipher suites and begins the handshake. */
	private void begin() throws Exception
	{
		SSLParameters params = engine.getSSLParameters();
		List<String> versions = new ArrayList<String>();
		if ((protocols & 0x3000) != 0)
			versions.add("TLSv1.3");
		if ((protocols & 0xC00) != 0)
			versions.add("TLSv1.2");
		if ((protocols & 0x300) != 0)
			versions.add("TLSv1.1");
		if ((protocols & 0xC0) != 0)
			versions.add("TLSv1");
		if (!versions.isEmpty())
			params.setProtocols(versions.toArray(new String[0]));
		if (cipherSuites != null)
			params.setCipherSuites(cipherSuites);
		engine.setSSLParameters(params);
		engine.beginHandshake();
		if (listener != null)
			listener.onStart();
		step();
	}

	/**
	 * Sends application data (queued until the handshake is done).
	 */
	public synchronized void write(byte[] data, int offset, int length, int flags)
	{
		if (engine == null)
			throw new SqlConnectionException(new AsnException(0x70010, "TLS is not started."));
		pending.write(data, offset, length);
		if (handshakeDone)
			flushPending();
	}

	/**
	 * Takes bytes received from the server.
	 */
	public synchronized void sendData(byte[] data, int offset, int length)
	{
		if (engine == null)
			return;
		if (netIn.remaining() < length)
		{
			ByteBuffer bigger = ByteBuffer.allocate(netIn.position() + length + (1 << 16));
			netIn.flip();
			bigger.put(netIn);
			netIn = bigger;
		}
		netIn.put(data, offset, length);
		step();
	}

	/** Runs the engine as far as the bytes at hand let it. */
	private void step()
	{
		try
		{
			while (true)
			{
				SSLEngineResult.HandshakeStatus hs = engine.getHandshakeStatus();
				if (hs == SSLEngineResult.HandshakeStatus.NEED_TASK)
				{
					Runnable task;
					while ((task = engine.getDelegatedTask()) != null)
						task.run();
				}
				else if (hs == SSLEngineResult.HandshakeStatus.NEED_WRAP)
				{
					wrap(ByteBuffer.allocate(0));
				}
				else if (hs == SSLEngineResult.HandshakeStatus.NEED_UNWRAP
				    || hs == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING && netIn.position() > 0)
				{
					if (!unwrap())
						break;
				}
				else
					break;
			}
			if (!handshakeDone && engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
			    && engine.getSession().isValid() && !engine.getSession().getCipherSuite().endsWith("NULL_WITH_NULL_NULL"))
			{
				handshakeDone = true;
				if (listener != null)
					listener.onWarning("TLS handshake done: " + engine.getSession().getProtocol());
				flushPending();
			}
		}
		catch (Exception e)
		{
			fail(e);
		}
	}

	private void flushPending()
	{
		byte[] data = pending.toByteArray();
		pending.reset();
		try
		{
			wrap(ByteBuffer.wrap(data));
		}
		catch (Exception e)
		{
			fail(e);
		}
	}

	private void wrap(ByteBuffer app) throws Exception
	{
		do
		{
			ByteBuffer out = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
			SSLEngineResult r = engine.wrap(app, out);
			if (r.getStatus() == SSLEngineResult.Status.CLOSED)
				throw new AsnException(0x70011, "The TLS session is closed.");
			out.flip();
			if (out.hasRemaining() && listener != null)
				listener.readChunk(java.util.Arrays.copyOf(out.array(), out.remaining()), 0, out.remaining());
		}
		while (app.hasRemaining());
	}

	/** Unwraps a record; false when more bytes are needed. */
	private boolean unwrap() throws Exception
	{
		netIn.flip();
		ByteBuffer app = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
		SSLEngineResult r = engine.unwrap(netIn, app);
		netIn.compact();
		app.flip();
		if (app.hasRemaining() && listener != null)
			listener.writeChunk(app.array(), 0, app.remaining());
		if (r.getStatus() == SSLEngineResult.Status.CLOSED)
			return false;
		return r.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW;
	}

	private void fail(Exception e)
	{
		if (listener != null)
			listener.onNotice(0x70012, StringUtils.describe(e));
		if (engine != null)
			engine.closeOutbound();
	}

	private static X509Certificate toCertificate(byte[] data) throws Exception
	{
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
	}

	/**
	 * The server certificate check.
	 */
	private final class Check implements X509TrustManager
	{
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			checkServerTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			boolean[] accept = new boolean[] { trusted != null ? trusted.equals(chain[0]) : "*".equals(trustPattern) };
			String status = accept[0] ? "OK" : "untrusted";
			if (!accept[0])
			{
				try
				{
					TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					f.init((KeyStore) null);
					((X509TrustManager) f.getTrustManagers()[0]).checkServerTrusted(chain, authType);
					if (!hostName.isEmpty())
						SslSocket.checkHostName(hostName, chain[0]);
					accept[0] = true;
					status = "OK";
				}
				catch (Exception e)
				{
					status = StringUtils.describe(e);
				}
			}
			if (listener != null)
				listener.onRow(chain[0].getEncoded(), chain[0].getSubjectX500Principal().getName(),
				    chain[0].getIssuerX500Principal().getName(), status, accept);
			if (!accept[0])
				throw new CertificateException("The server certificate was refused: " + status);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return new X509Certificate[0];
		}
	}
}
