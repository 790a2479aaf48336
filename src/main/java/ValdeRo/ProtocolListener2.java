package ValdeRo;

/**
 * Receives protocol-specific events.
 */
public interface ProtocolListener2 {
	/**
	 * A message has been received.
	 * 
	 * @param msgID Message ID.
	 * @param message Message text.
	 */
	public void onMessage(int msgID, String message);

	/**
	 * An alert has been received.
	 * 
	 * @param nodeID ID of the node to which this alert relates.
	 * @param msgID Alert type.
	 * @param message Alert text.
	 */
	public void onAlert(String nodeID, int msgID, String message);

	/**
	 * A warning has been received.
	 * 
	 * @param msgID Message ID.
	 * @param message Warning text.
	 */
	public void onWarning(int msgID, String message);

	/**
	 * An error has been received.
	 * 
	 * @param msgID Error ID.
	 * @param message Error message.
	 */
	public void onError(int msgID, String message);

	/**
	 * A field count has been received.
	 * 
	 * @param nodeId Node ID.
	 * @param totalFieldCount Field count.
	 */
	public void onCount(String nodeId, int totalFieldCount);

	/**
	 * An event has been received.
	 * 
	 * @param connectionID Connection ID.
	 * @param message Event message.
	 * @param eventType Event type.
	 */
	public void onEvent(int connectionID, String message, String eventType);

	/**
	 * A result table entry has been received.
	 */
	public void onTable(String rsId, int resultId, String status, int numberOfRows, String columnDescriptions,
		int[] columnCodes);

	/**
	 * A row of data has been received.
	 */
	public void onRow(String rsId, int resultId, String status, int errMessage,
		String data);

	/**
	 * A range has been received.
	 */
	public void onRange(String rsId, int resultId, String errCode, int errMessage,
		String errMessage2, int startPosition, int len);

	/**
	 * A request has been received.
	 */
	public void onRequest(byte[] authData, String name,
			String instruction, String language, boolean[] echo);

	/**
     * Text has been received.
     *
     * @param environmentData Text received.
     */
    public void onText(String environmentData);
}
