package ValdeRo;

/**
 * The events of an SSH session as {@link SshSession} forwards them.
 */
public interface SshListener
{
	void onMessage(int id, String message);

	void onWarning(int id, String message);

	void onError(int id, String message);

	void onEvent(int connectionId, String message, String eventType);

	void onKeys(String[] hostKeys);

	void onAuthPrompt(String name, String instruction, String language, String[] prompts, boolean echo);

	void onKeyboardInteractive(byte[] authData, String name, String instruction, String language, String prompt, String alert, boolean[] echo);

	void onStatus(String status);

	void onData(byte[] data);

	void onExtendedData(byte[] data);
}
