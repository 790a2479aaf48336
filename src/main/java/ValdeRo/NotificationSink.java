/*
 * Declares callbacks, beyond those inherited from ProtocolBase, for parameter flags, key data,
 * notices carrying text or byte parameters, and raw messages.
 */
package ValdeRo;

public interface NotificationSink extends ProtocolBase
{
	void onParameterFlags(String name, String value, boolean[] params);
	void onKeyData(int pid, String secret);
	void onNotice(String notice, String name, String value, String params);
	void onNoticeData(String notice, String name, String value, byte[] params);
	void onRawMessage(String notice, byte[] message);
}
