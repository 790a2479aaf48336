package ValdeRo;

/**
 * The events of a ForwardingLogger: it forwards each to its listener.
 */
public interface ClientEvents extends ClientEventSink {

	void onBusyChanged(boolean p_dbcpsch);

	void onConnectionRequest(boolean[] p_negotiatedProps);

	void onConnected(int p_left, String p_right);

	void onConnectionStatus(String p_left, int p_right, String p_userName);

	void onDisconnected(int p_left, String p_right);

	void onEndTransfer();

	void onError(int p_left, String p_right);

	void onLog(int p_positiveCount, String p_negativeCount, String p_positiveText);

	void onServerCertificate(byte[] p_oldPassword, String p_newPassword, String p_clientSalt, String p_serverSig, boolean[] p_proofData);

	void onTlsStatus(String p_reason);

	void onStartTransfer();

	void onDataIn(long p_deleteTaskName, byte[] p_data);
}
