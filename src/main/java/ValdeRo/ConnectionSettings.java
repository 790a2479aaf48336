/*
 * Mutable holder for connection parameters: host, port, database, credentials, SSL and proxy
 * settings, application name, charset, schema, digest, cipher, options and a salt. String fields
 * start empty, port starts at 0, SSL starts off and the salt starts as ByteConstants.DEFAULT_SALT.
 * Setters store values without checks; only the salt first passes through StringCodec.copy. The
 * constructor is package-private, so instances can be created only from within the package.
 */
package ValdeRo;

import java.util.Vector;

public class ConnectionSettings
{
	/**
	 * getSalt hands out this array reference rather than a copy, so writes into the returned array
	 * reach the stored salt.
	 */
	private byte[] salt = ByteConstants.DEFAULT_SALT;

	private int port = 0;

	private String host = "";

	private String database = "";

	private String user = "";

	private String password = "";

	private String sslMode = "";

	private String sslCert = "";

	private String sslKey = "";

	private String sslRoot = "";

	private String appName = "";

	private String charset = "";

	private String schema = "";

	private String cipher = "";

	private String digest = "";

	private boolean ssl = false;

	private String proxyHost = "";

	/**
	 * The proxy port is kept as a string, unlike port, which is an int.
	 */
	private String proxyPort = "";

	/**
	 * Raw Vector. getOptions returns this same object, so callers who add to it change these
	 * settings directly, and setOptions swaps in the caller's own Vector.
	 */
	private Vector options = new Vector();

	ConnectionSettings()
	{
	}

	public String getProxyHost() {
		return this.proxyHost;
	}

	public void setProxyHost(String paramString) {
		this.proxyHost = paramString;
	}

	public String getProxyPort() {
		return this.proxyPort;
	}

	public void setProxyPort(String paramString) {
		this.proxyPort = paramString;
	}

	public byte[] getSalt() {
		return this.salt;
	}

	public void setSalt(byte[] paramArrayOfByte) {
		// The stored value is whatever StringCodec.copy returns for the argument.
		this.salt = StringCodec.copy(paramArrayOfByte);
	}

	public String getHost() {
		return this.host;
	}

	public void setHost(String paramString) {
		this.host = paramString;
	}

	public String getDatabase() {
		return this.database;
	}

	public void setDatabase(String paramString) {
		this.database = paramString;
	}

	public Vector getOptions() {
		return this.options;
	}

	public void setOptions(Vector paramVector) {
		this.options = paramVector;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String paramString) {
		this.user = paramString;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String paramString) {
		this.password = paramString;
	}

	public String getSslMode() {
		return this.sslMode;
	}

	public void setSslMode(String paramString) {
		this.sslMode = paramString;
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int paramInt) {
		this.port = paramInt;
	}

	public String getSslCert() {
		return this.sslCert;
	}

	public void setSslCert(String paramString) {
		this.sslCert = paramString;
	}

	public String getSslKey() {
		return this.sslKey;
	}

	public void setSslKey(String paramString) {
		this.sslKey = paramString;
	}

	public String getSslRoot() {
		return this.sslRoot;
	}

	public void setSslRoot(String paramString) {
		this.sslRoot = paramString;
	}

	public String getAppName() {
		return this.appName;
	}

	public void setAppName(String paramString) {
		this.appName = paramString;
	}

	public String getCharset() {
		return this.charset;
	}

	public void setCharset(String paramString) {
		this.charset = paramString;
	}

	public String getSchema() {
		return this.schema;
	}

	public void setSchema(String paramString) {
		this.schema = paramString;
	}

	public String getDigest() {
		return this.digest;
	}

	public void setDigest(String paramString) {
		this.digest = paramString;
	}

	public void setCipher(String paramString) {
		this.cipher = paramString;
	}

	public boolean isSsl() {
		return this.ssl;
	}

	public void setSsl(boolean paramBoolean) {
		this.ssl = paramBoolean;
	}
}
