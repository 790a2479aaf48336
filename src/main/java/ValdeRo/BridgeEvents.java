package ValdeRo;

/**
 * The events of the engine of a {@link ProtocolBridge}: it forwards each to its
 * {@link ProtocolListener}.
 */
public interface BridgeEvents
{
	void onStatus(int id);

	void onMessage(int id, String version);

	void onDetail(int id, String message, String prefix);

	void onProgress(int id, long start, long count, int type);

	void onData(byte[] body, String error, String parameters, String name, boolean[] cacheable);

	void onText(String name);

	void onFinish(int id);

	void onBlock(int id, long frameId, int cursorCount, byte[] key);
}
