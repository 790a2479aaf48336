package ValdeRo;

public interface ProtocolHandler2 extends ProtocolBase
{
	void onNotification(String source, int pid, String message);
	void onParameterStatus(String name, String value, boolean create, long plugins, String message);
	void onReady(int cmdStart);
	void onRequest(int  sessionId, String transport);
	void onResponse(int version, String methods);
	void onClose(int i);
	void onData(int code, long time, int marker, byte[] message);
	void onNamedData(String describe, byte[] axdr);


	/**
	 * An error the session reports.
	 */
	void onError(String message);

	/**
	 * An attachment received: its content, content type, file name and signing certificate;
	 * {@code verified[0]} tells whether its signature was verified.
	 */
	void onAttachment(byte[] content, String contentType, String fileName, String certificate, boolean[] verified);
}
