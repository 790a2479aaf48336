package ValdeRo;

public interface ProtocolListener
{
	void onStatementRows(String statement, String portal, int rows, String response);
	void onStatement(String statement, String portal, String command);
	void onReset();
	void onPortalRows(String statement, String portal, int rows, String response);
	void onBackendKey(int pid, String seckey);
	void onProperty(String property, String defaultValue);
	void onStreamMessage(String streamId, String channelId, String type, String message);
	void onPortal(String pid, String statement, String portal);
	void onClient(String serverPid, String dbPid, String client);
	void onText(String message);
	void onPortalCommand(String pid, String statement, String portal, String command);
	void onColumn(int columns, String columnLabel, int dataType, String dataTypeName, String columnName, String ordPos, String nullable, int precision);

	/*
	 * The events the protocol components forward to their listener (ProtocolHandler,
	 * ProtocolBridge, ListenerForwarder). A listener takes those it overrides; the others are
	 * ignored.
	 */

	/** A response of the engine of a {@link ProtocolHandler}. */
	default void onResponse(int code, String name, int status, String text, String detail, String source, int length) { }

	/** An error of the engine. */
	default void onError(int code, String description) { }

	/** Data received by the engine. */
	default void onData(byte[] data) { }

	/** A status of the engine of a {@link ProtocolBridge}. */
	default void onStatus(int id) { }

	/** A message of the engine with its protocol version. */
	default void onMessage(int id, String version) { }

	/** A detail of a message. */
	default void onDetail(int id, String message, String prefix) { }

	/** The progress of a transfer. */
	default void onProgress(int id, long start, long count, int type) { }

	/** A body received, with its error, parameters and name; cacheable[0] may be set. */
	default void onData(byte[] body, String error, String parameters, String name, boolean[] cacheable) { }

	/** The end of an exchange. */
	default void onFinish(int id) { }

	/** A block received. */
	default void onBlock(int id, long frameId, int cursorCount, byte[] key) { }

	/** A response to a {@link ListenerForwarder}'s core. */
	default void onResponse(String token, String data, int time, String detail) { }

	/** A result. */
	default void onResult(String connectionId, String parameters, String detail) { }

	/** The end of the core's work. */
	default void onComplete() { }

	/** A request. */
	default void onRequest(String connectionId, String data, int time, String detail) { }

	/** A message. */
	default void onMessage(String connectionId, String token) { }

	/** A record. */
	default void onRecord(String connectionId, String token, String extra, String detail) { }

	/** A definition. */
	default void onDefinition(String id, String code, String data) { }

	/** A notification. */
	default void onNotification(String id, String code, String data) { }

	/** A status. */
	default void onStatus(String connectionId) { }

	/** An entry of a column. */
	default void onEntry(String columnName, String token, String extra, String detail) { }

	/** A cell of a result. */
	default void onCell(int token, String command, int columnCount, String columnName, String offset, String value, String parameters, int length) { }
}
