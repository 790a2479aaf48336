/*
 * Bridges a ProtocolEngine to an optional ProtocolListener. The constructor creates the engine
 * with this handler as callback and, while initializing is true, sets it inactive with protocol 0
 * and an empty server. decrypt forwards to engine.config and rethrows Asn1Exception as
 * SqlConnectionException. The fire methods pass responses, errors and data to the listener only
 * when one is set.
 */
package ValdeRo;

public class ProtocolHandler
	implements ProtocolEngineCallback
{
	private ProtocolEngine engine = null;

	private ProtocolListener listener = null;

	public ProtocolHandler()
	{
		this(null);
	}

	public ProtocolHandler(ProtocolListener paramBindEventListener)
	{
		this(paramBindEventListener, null);
	}

	public ProtocolHandler(ProtocolListener paramBindEventListener, Object paramObject)
	{
		this.listener = paramBindEventListener;
		try {
			// Without a second argument, the handler itself is passed to the engine.
			this.engine = new ProtocolEngine(this, paramObject == null ? this : paramObject);

			this.engine.initializing = true;

			this.engine.setActive(false);

			this.engine.setProtocol(0);

			this.engine.setServer("");
		} catch (Asn1Exception localAsn1Exception) {
		}
		this.engine.initializing = false;
	}

	public String decrypt(String paramString) {
		try {
			return this.engine.config(paramString);
		} catch (Asn1Exception localAsn1Exception) {
			throw new SqlConnectionException(localAsn1Exception);
		}
	}

	@Override
	public void fireResponse(int paramInt1, String paramString1, int paramInt2, String paramString2, String paramString3, String paramString4, int paramInt3)
	{
		if (this.listener != null)
			this.listener.onResponse(paramInt1, paramString1, paramInt2, paramString2, paramString3, paramString4, paramInt3);
	}

	@Override
	public void fireError(int paramInt, String paramString)
	{
		if (this.listener != null)
			this.listener.onError(paramInt, paramString);
	}

	@Override
	public void fireData(byte[] paramArrayOfByte)
	{
		if (this.listener != null)
			this.listener.onData(paramArrayOfByte);
	}
}
