package ValdeRo;

/**
 * The events of the core of a {@link ListenerForwarder}: it forwards each to its
 * {@link ProtocolListener}.
 */
public interface ListenerEvents {

	void onResponse(String token, String data, int time, String detail);

	void onResult(String connectionId, String parameters, String detail);

	void onComplete();

	void onRequest(String connectionId, String data, int time, String detail);

	void onError(int code, String description);

	void onMessage(String connectionId, String token);

	void onRecord(String connectionId, String token, String extra, String detail);

	void onDefinition(String id, String code, String data);

	void onNotification(String id, String code, String data);

	void onStatus(String connectionId);

	void onEntry(String columnName, String token, String extra, String detail);

	void onCell(int token, String command, int columnCount, String columnName, String offset, String value, String parameters, int length);
}
