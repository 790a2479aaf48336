/*
 * Declares callbacks through which a protocol consumer hears of statements and portals with their
 * commands and row counts, resets, backend keys, properties, stream messages, clients, plain text
 * and columns.
 */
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
	/**
	 * Reports one column's label, type code and name, position, nullability and precision,
	 * together with a column count.
	 */
	void onColumn(int columns, String columnLabel, int dataType, String dataTypeName, String columnName, String ordPos, String nullable, int precision);
}
