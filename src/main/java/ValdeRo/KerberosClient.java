package ValdeRo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

import com.sun.security.jgss.ExtendedGSSContext;
import com.sun.security.jgss.InquireType;

/**
 * The Kerberos client of a GSSAPI login, on the JDK's Kerberos (JAAS Krb5LoginModule and
 * org.ietf.jgss): {@link #login()} gets the user's ticket-granting ticket from the KDC,
 * {@link #getTicket()} the service ticket and the first token of the login (the AP-REQ in its
 * GSS-API framing), and "ParseAPRep=" takes the server's AP-REP and gives the context key.
 * <p>
 * Settings are text, "Name=Value" ({@link #config(String)}): KerberosKeytabFile,
 * CredentialsCacheFile, TGSRealm, TGSKDCHost, TGSKDCPort, USETCP, KerberosEncryptionTypes,
 * KDCOptions, MaxAuthRetryCount, IntermediateTGS..., GSSChecksum. The KDC settings are written
 * to a krb5.conf file of the client that the JDK reads (java.security.krb5.conf).
 */
class KerberosClient
{
	private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";
	private static final String KRB5_PRINCIPAL_NAME = "1.2.840.113554.1.2.2.1";
	/** The DER of the Kerberos mechanism OID. */
	private static final byte[] KRB5_OID_DER = { 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x12,
			0x01, 0x02, 0x02 };
	/** Mutual authentication, confidentiality and integrity (RFC 4121 section 4.1.1.1). */
	private static final int DEFAULT_FLAGS = 0x32;

	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private NoticeSink listener;
	private String kdcHost;
	private int kdcPort = 88;
	private String spn;
	private String user;
	private String credential;
	private int flags = DEFAULT_FLAGS;

	private Subject subject;
	private GSSContext context;
	private byte[] sessionKey;
	private int etype;
	private int sequenceNumber;

	/** Sets who is told of the client's messages. */
	public void setListener(NoticeSink listener)
	{
		this.listener = listener;
	}

	/** Sets the host of the KDC of the user's realm. */
	public void setKdcHost(String kdcHost)
	{
		this.kdcHost = kdcHost;
	}

	/** Sets the port of the KDC of the user's realm. */
	public void setKdcPort(int kdcPort)
	{
		this.kdcPort = kdcPort;
	}

	/** Sets the service principal name, without its realm (such as postgres/host). */
	public void setSpn(String spn)
	{
		this.spn = spn;
	}

	/** Sets the user's principal (user@REALM). */
	public void setUser(String user)
	{
		this.user = user;
	}

	/** Sets the user's password. */
	public void setCredential(String credential)
	{
		this.credential = credential;
	}

	/** Returns the user's password. */
	public String getCredential()
	{
		return credential == null ? "" : credential;
	}

	/**
	 * Sets a setting or runs a command ("Name=Value"), or reads a value ("Name").
	 *
	 * @return the value read, or the result of the command ("" for a setting)
	 */
	public String config(String entry)
	{
		int eq = entry.indexOf('=');
		if (eq < 0) {
			return read(entry.trim());
		}
		String name = entry.substring(0, eq).trim();
		String value = entry.substring(eq + 1);
		if ("ParseAPRep".equalsIgnoreCase(name)) {
			parseApRep(StringUtils.decodeBase64(value));
			return "";
		}
		if ("GSSCalcChecksum".equalsIgnoreCase(name)) {
			return calculateChecksum(value);
		}
		if ("GSSChecksum".equalsIgnoreCase(name)) {
			// Lgth (4) | Bnd (16) | Flags (4, little-endian)
			byte[] checksum = HashHelper.decode(value.trim().getBytes(StandardCharsets.US_ASCII));
			if (checksum.length >= 24) {
				flags = PacketReader.f(checksum, 20);
			}
		}
		settings.put(name.toLowerCase(), value);
		notice(3, "Setting " + name + (name.toLowerCase().contains("password") ? "" : "=" + value));
		return "";
	}

	private String read(String name)
	{
		if ("Base64SubKey".equalsIgnoreCase(name)) {
			return sessionKey == null ? "" : StringUtils.encodeBase64(sessionKey);
		}
		if ("APEType".equalsIgnoreCase(name)) {
			return String.valueOf(etype);
		}
		if ("ApReqSequenceNumber".equalsIgnoreCase(name)) {
			return String.valueOf(sequenceNumber);
		}
		String value = settings.get(name.toLowerCase());
		return value == null ? "" : value;
	}

	private String setting(String name)
	{
		String value = settings.get(name.toLowerCase());
		return StringUtils.isNullOrEmpty(value) ? null : value.trim();
	}

	private void notice(int level, String message)
	{
		if (listener != null && StringUtils.parseInt(setting("LogLevel"), 0) >= level) {
			listener.onWarning(level, message);
		}
	}

	// ---------------------------------------------------------------- login

	/**
	 * Logs the user in at the KDC (password, keytab or ticket cache) and keeps the
	 * ticket-granting ticket.
	 *
	 * @throws SqlConnectionException when the KDC refuses the login or cannot be reached
	 */
	public void login()
	{
		String principal = user == null ? "" : user;
		String realm = principal.indexOf('@') > 0 ? principal.substring(principal.indexOf('@') + 1) : setting("TGSRealm");
		try {
			File conf = writeKrb5Conf(realm);
			System.setProperty("java.security.krb5.conf", conf.getAbsolutePath());
		} catch (IOException e) {
			throw new SqlConnectionException(new AsnException(700, "System error: unable to write the Kerberos configuration: " + e.getMessage()));
		}
		final Map<String, String> options = new HashMap<String, String>();
		options.put("refreshKrb5Config", "true");
		options.put("principal", principal);
		options.put("isInitiator", "true");
		String keytab = setting("KerberosKeytabFile");
		String cache = setting("CredentialsCacheFile");
		if (cache != null) {
			options.put("useTicketCache", "true");
			options.put("ticketCache", cache);
			options.put("doNotPrompt", "true");
		} else if (keytab != null) {
			options.put("useKeyTab", "true");
			options.put("keyTab", keytab);
			options.put("storeKey", "true");
			options.put("doNotPrompt", "true");
		}
		Configuration jaas = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		final String name = principal;
		final char[] password = getCredential().toCharArray();
		CallbackHandler handler = new CallbackHandler() {
			@Override
			public void handle(Callback[] callbacks) throws UnsupportedCallbackException
			{
				for (Callback c : callbacks) {
					if (c instanceof NameCallback) {
						((NameCallback) c).setName(name);
					} else if (c instanceof PasswordCallback) {
						((PasswordCallback) c).setPassword(password);
					} else {
						throw new UnsupportedCallbackException(c);
					}
				}
			}
		};
		try {
			LoginContext login = new LoginContext("ValdeRoKerberos", new Subject(), handler, jaas);
			login.login();
			subject = login.getSubject();
			notice(2, "Kerberos login of " + principal + " at " + kdcHost + ":" + kdcPort + " succeeded.");
		} catch (LoginException e) {
			Throwable t = e;
			while (t != null && !(t instanceof SocketTimeoutException)) {
				t = t.getCause();
			}
			if (t != null) {
				throw new SqlConnectionException(new AsnException(201, "Timeout: the KDC " + kdcHost + ":" + kdcPort + " did not answer."));
			}
			String reason = e.getMessage();
			for (Throwable c = e.getCause(); c != null && reason == null; c = c.getCause()) {
				reason = c.getMessage() == null ? null : c.getClass().getSimpleName() + ": " + c.getMessage();
			}
			throw new SqlConnectionException(new AsnException(700, "System error: " + (reason == null ? "login failed" : reason)));
		}
	}

	/**
	 * Writes the KDC settings as a krb5.conf file: default realm, KDCs of the user's, service's
	 * and intermediate realms, transport, encryption types.
	 */
	private File writeKrb5Conf(String realm) throws IOException
	{
		String serviceRealm = StringUtils.defaultIfEmpty(setting("TGSRealm"), realm);
		String types = setting("KerberosEncryptionTypes");
		StringBuilder sb = new StringBuilder();
		sb.append("[libdefaults]\n");
		if (!StringUtils.isNullOrEmpty(realm)) {
			sb.append(" default_realm = ").append(realm).append('\n');
		}
		sb.append(" dns_lookup_kdc = false\n");
		if (StringUtils.toBoolean(setting("USETCP"), false)) {
			sb.append(" udp_preference_limit = 1\n");
		}
		if (types != null) {
			String list = types.replace(',', ' ');
			sb.append(" default_tkt_enctypes = ").append(list).append('\n');
			sb.append(" default_tgs_enctypes = ").append(list).append('\n');
			sb.append(" permitted_enctypes = ").append(list).append('\n');
		}
		String kdcOptions = setting("KDCOptions");
		if (kdcOptions != null && (Long.decode(kdcOptions) & 0x40000000L) != 0) {
			sb.append(" forwardable = true\n");
		}
		String retries = setting("MaxAuthRetryCount");
		if (retries != null) {
			sb.append(" max_retries = ").append(retries).append('\n');
		}
		sb.append("[realms]\n");
		if (!StringUtils.isNullOrEmpty(realm) && kdcHost != null) {
			sb.append(' ').append(realm).append(" = {\n  kdc = ").append(kdcHost).append(':').append(kdcPort).append("\n }\n");
		}
		String tgsHost = setting("TGSKDCHost");
		if (!StringUtils.isNullOrEmpty(serviceRealm) && !serviceRealm.equals(realm) && tgsHost != null) {
			sb.append(' ').append(serviceRealm).append(" = {\n  kdc = ").append(tgsHost).append(':')
					.append(StringUtils.defaultIfEmpty(setting("TGSKDCPort"), "88")).append("\n }\n");
		}
		int count = StringUtils.parseInt(setting("IntermediateTGSCount"), 0);
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String r = setting("IntermediateTGSRealms[" + i + "]");
			String h = setting("IntermediateTGSKDCHosts[" + i + "]");
			if (r == null || h == null) {
				continue;
			}
			sb.append(' ').append(r).append(" = {\n  kdc = ").append(h).append(':')
					.append(StringUtils.defaultIfEmpty(setting("IntermediateTGSKDCPorts[" + i + "]"), "88")).append("\n }\n");
			path.append("  ").append(serviceRealm).append(" = ").append(r).append('\n');
		}
		if (path.length() > 0 && !StringUtils.isNullOrEmpty(realm)) {
			sb.append("[capaths]\n ").append(realm).append(" = {\n").append(path).append(" }\n");
		}
		File file = File.createTempFile("krb5-", ".conf");
		file.deleteOnExit();
		Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
		return file;
	}

	// ---------------------------------------------------------------- tokens

	/**
	 * Gets the service ticket and returns the first token of the login: the AP-REQ in its
	 * GSS-API framing, with the flags of the GSS checksum that was set.
	 */
	public byte[] getTicket()
	{
		if (subject == null) {
			login();
		}
		final String realm = setting("TGSRealm");
		try {
			return Subject.doAs(subject, new PrivilegedExceptionAction<byte[]>() {
				@Override
				public byte[] run() throws Exception
				{
					GSSManager manager = GSSManager.getInstance();
					Oid mechanism = new Oid(KRB5_MECHANISM);
					String service = spn.indexOf('@') < 0 && realm != null ? spn + "@" + realm : spn;
					GSSName server = manager.createName(service, new Oid(KRB5_PRINCIPAL_NAME));
					GSSCredential cred = manager.createCredential(null, GSSCredential.DEFAULT_LIFETIME, mechanism,
							GSSCredential.INITIATE_ONLY);
					context = manager.createContext(server, mechanism, cred, GSSContext.DEFAULT_LIFETIME);
					context.requestMutualAuth((flags & 0x02) != 0);
					context.requestReplayDet((flags & 0x04) != 0);
					context.requestSequenceDet((flags & 0x08) != 0);
					context.requestConf((flags & 0x10) != 0);
					context.requestInteg((flags & 0x20) != 0);
					context.requestCredDeleg((flags & 0x01) != 0);
					return context.initSecContext(new byte[0], 0, 0);
				}
			});
		} catch (PrivilegedActionException e) {
			Exception cause = e.getException();
			throw ErrorFactory.wrap(cause, new ErrorMessage("Kerberos service ticket for " + spn + " failed: " + cause.getMessage()));
		}
	}

	/**
	 * Takes the server's AP-REP (its DER, without the GSS-API framing): completes the context and
	 * reads its key, encryption type and the initiator's sequence number.
	 */
	private void parseApRep(byte[] apRep)
	{
		if (context == null) {
			throw ErrorFactory.create(new ErrorMessage("No AP-REQ was sent before the AP-REP."));
		}
		// GSS-API framing: 0x60, length, mechanism OID, token id 0x0200, AP-REP
		PacketBuffer inner = new PacketBuffer();
		inner.write(KRB5_OID_DER);
		inner.writeByte(0x02);
		inner.writeByte(0x00);
		inner.write(apRep);
		byte[] body = inner.toByteArray();
		PacketBuffer framed = new PacketBuffer();
		framed.writeByte(0x60);
		writeDerLength(framed, body.length);
		framed.write(body);
		final byte[] token = framed.toByteArray();
		try {
			Subject.doAs(subject, new PrivilegedExceptionAction<Object>() {
				@Override
				public Object run() throws Exception
				{
					context.initSecContext(token, 0, token.length);
					return null;
				}
			});
			if (!context.isEstablished()) {
				throw ErrorFactory.create(new ErrorMessage("The GSS context is not established after the AP-REP."));
			}
			java.security.Key key = (java.security.Key) ((ExtendedGSSContext) context)
					.inquireSecContext(InquireType.KRB5_GET_SESSION_KEY);
			sessionKey = key.getEncoded();
			etype = etypeOf(key);
			sequenceNumber = probeSequenceNumber();
		} catch (PrivilegedActionException e) {
			throw ErrorFactory.wrap(e.getException(), new ErrorMessage("Invalid AP-REP: " + e.getException().getMessage()));
		} catch (Exception e) {
			throw ErrorFactory.wrap(e);
		}
	}

	/**
	 * Returns the sequence number the context sends its next token with: a token is wrapped and
	 * its sequence number read (in clear in RFC 4121 tokens, decrypted in RFC 1964 ones).
	 */
	private int probeSequenceNumber() throws Exception
	{
		byte[] probe = context.wrap(new byte[0], 0, 0, new org.ietf.jgss.MessageProp(0, false));
		if ((probe[0] & 0xff) == 0x05 && (probe[1] & 0xff) == 0x04) {
			return PacketReader.getInt(probe, 12);
		}
		PacketReader in = new PacketReader(probe);
		new GssApiToken(in);
		in.readBytes(8);
		byte[] encryptedSeq = in.readBytes(8);
		byte[] checksum = in.readBytes(GssCrypto.a(etype));
		byte[] seq = new GssContext.cryptoProps(etype, sessionKey).a(checksum, encryptedSeq, 0, 8);
		return etype == 23 ? PacketReader.i(seq, 0) : PacketReader.f(seq, 0);
	}

	/**
	 * Computes the checksum of "usage,hex data" with the context key (RFC 3961, AES types).
	 */
	private String calculateChecksum(String value)
	{
		int comma = value.indexOf(',');
		int usage = StringUtils.parseInt(value.substring(0, comma).trim(), 0);
		byte[] data = HashHelper.decode(value.substring(comma + 1).trim().getBytes(StandardCharsets.US_ASCII));
		if (sessionKey == null || (etype != 17 && etype != 18)) {
			throw ErrorFactory.create(new ErrorMessage("No AES context key for the GSS checksum (etype " + etype + ")."));
		}
		try {
			byte[] checksum = new GssContext.cryptoProps(etype, sessionKey).calculateChecksum(sessionKey, usage, data, 0,
					data.length);
			return new String(HashHelper.encode(checksum, false), StandardCharsets.US_ASCII);
		} catch (Exception e) {
			throw ErrorFactory.wrap(e);
		}
	}

	/** Returns the Kerberos encryption type of a context key. */
	static int etypeOf(java.security.Key key)
	{
		String alg = key.getAlgorithm() == null ? "" : key.getAlgorithm().toLowerCase();
		if (alg.matches("\\d+")) {
			return Integer.parseInt(alg);
		}
		if (alg.startsWith("aes256") && alg.contains("sha384")) {
			return 20;
		}
		if (alg.startsWith("aes128") && alg.contains("sha256")) {
			return 19;
		}
		if (alg.startsWith("aes256")) {
			return 18;
		}
		if (alg.startsWith("aes128")) {
			return 17;
		}
		if (alg.contains("rc4") || alg.contains("arcfour")) {
			return 23;
		}
		if (alg.contains("des3") || alg.contains("desede")) {
			return 16;
		}
		if (alg.contains("des")) {
			return 3;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("etype:?\\s*(\\d+)").matcher(key.toString());
		if (m.find()) {
			return Integer.parseInt(m.group(1));
		}
		throw ErrorFactory.create(new ErrorMessage("Unknown Kerberos key type: " + key.getAlgorithm()));
	}

	private static void writeDerLength(PacketBuffer out, int length)
	{
		if (length < 128) {
			out.writeByte(length);
		} else if (length < 256) {
			out.writeByte(0x81);
			out.writeByte(length);
		} else if (length < 65536) {
			out.writeByte(0x82);
			out.writeShort(length);
		} else {
			out.writeByte(0x84);
			out.writeInt(length);
		}
	}
}
