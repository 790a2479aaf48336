/*
 * Bridges a CommandCryptoEngine to an optional CryptoListener. The constructor creates the engine
 * with this handler as its callback and then applies a fixed set of defaults. execute,
 * startSession and decrypt forward to the engine and rethrow its Asn1Exception as
 * SqlConnectionException. The fire methods pass engine events on to the listener.
 */
package ValdeRo;

public class CryptoHandler implements CryptoEngineCallback
{
	private CommandCryptoEngine engine = null;

	private CryptoListener listener = null;

	public CryptoHandler()
	{
		this(null);
	}

	public CryptoHandler(CryptoListener paramBindEventListener)
	{
		this(paramBindEventListener, null);
	}

	public CryptoHandler(CryptoListener paramBindEventListener, Object paramObject)
	{
		this.listener = paramBindEventListener;
		try {
			// When no object is given, the handler itself is the second engine argument, so both
			// shorter constructors end here with a null listener or object.
			this.engine = new CommandCryptoEngine(this, paramObject == null ? this : paramObject);

			// initializing stays true while every default below is applied and is cleared only
			// after the try block.
			this.engine.initializing = true;

			this.engine.setActive(false);

			this.engine.setMode(0);

			this.engine.setUser("");

			this.engine.setPassword("");

			this.engine.setDomain("");

			// Defaults are 3DES encryption, SHA256 hashing, 3 retries, timeout 60, certificate
			// validation and auto-connect on, proxy off, and empty strings for names, keys and
			// certificate fields.
			this.engine.setEncryptionAlgorithm("3DES");

			this.engine.setEncryptionKey("");

			this.engine.setKeyFormat(0);

			this.engine.setValidateCertificate(true);

			this.engine.setUseProxy(false);

			this.engine.setProxyHost("");

			this.engine.setProxyUser("");

			this.engine.setProxyPassword("");

			this.engine.setAutoConnect(true);

			this.engine.setPort(0);

			this.engine.setHost("");

			this.engine.setCertStore("");

			this.engine.setCertPassword("");

			this.engine.setCertStoreType(0);

			this.engine.setHashAlgorithm("SHA256");

			this.engine.setAuthMode(0);

			this.engine.setRetries(3);

			this.engine.setCertSubject("");

			this.engine.setTimeout(60);
		} catch (Asn1Exception localAsn1Exception) {
		}
		this.engine.initializing = false;
	}

	public void execute(String paramString) {
		try {
			this.engine.send(new EngineCommand(paramString));
		}
		catch (Asn1Exception localAsn1Exception) {
			throw new SqlConnectionException(localAsn1Exception);
		}
	}

	public void startSession(int paramInt, String paramString1, String paramString2, String paramString3) {
		try {
			this.engine.send(new EngineCommand(paramInt, paramString1, paramString2, paramString3));
		}
		catch (Asn1Exception localAsn1Exception) {
			throw new SqlConnectionException(localAsn1Exception);
		}
	}

	public String decrypt(String paramString) {
		try {
			// Returns whatever engine.config produces for the given string; engine failures
			// surface as SqlConnectionException.
			return this.engine.config(paramString);
		} catch (Asn1Exception localAsn1Exception) {
			throw new SqlConnectionException(localAsn1Exception);
		}
	}

	@Override
	public void fireStatus(String paramString1, int paramInt, String paramString2)
	{
		// Each fire method does nothing when no listener was supplied, so events are dropped
		// rather than stored.
		if (this.listener != null)
			this.listener.onStatus(paramString1, paramInt, paramString2);
	}

	@Override
	public void fireProgress(int paramInt)
	{
		if (this.listener != null)
			this.listener.onProgress(paramInt);
	}

	@Override
	public void fireError(int paramInt, String paramString)
	{
		if (this.listener != null)
			this.listener.onError(paramInt, paramString);
	}

	@Override
	public void fireWarning(int paramInt, String paramString)
	{
		if (this.listener != null)
			this.listener.onWarning(paramInt, paramString);
	}

	@Override
	public void fireServerAuthentication(byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3, boolean[] paramArrayOfBoolean)
	{
		if (this.listener != null)
			this.listener.onServerAuthentication(paramArrayOfByte, paramString1, paramString2, paramString3, paramArrayOfBoolean);
	}

	@Override
	public void fireMessage(String paramString)
	{
		if (this.listener != null)
			this.listener.onMessage(paramString);
	}

	@Override
	public void fireStateChange(int paramInt)
	{
		if (this.listener != null)
			this.listener.onStateChange(paramInt);
	}

	@Override
	public void fireTransfer(int paramInt1, long paramLong, int paramInt2, byte[] paramArrayOfByte)
	{
		if (this.listener != null)
			this.listener.onTransfer(paramInt1, paramLong, paramInt2, paramArrayOfByte);
	}
}
