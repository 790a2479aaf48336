package ValdeRo;

/**
 * The events of the SSH connection component {@link SshEventForwarder}, which forwards them to its
 * {@link ProtocolWriter4}.
 */
public interface SshEventListener {

	void onStatus(String source, boolean value);

	void onConfirm(String source, boolean[] accept);

	void onError(String source, int code, String description);

	void onCodeConfirm(String source, int code, boolean[] accept);

	void onConnected(String source, int code, String description);

	void onMessage(String message);

	void onDisconnected(String source, int code, String description);

	void onLog(String source, int level, String message, String type);

	void onServerKey(String source, byte[] key, String fingerprint, String algorithm, String subject, boolean[] accept);

	void onPrompt(String source, String name, String instructions, int[] flags, String[] prompts, String[] responses, String[] values);

	void onText(String source, String text);

	void onClose(String source);

	void onData(String source, long position, byte[] data);
}
