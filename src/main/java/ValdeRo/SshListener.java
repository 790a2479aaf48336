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

	// The events of another SSH client component, SshSessionCallbacks, whose listener is also named
	// SshListener: they kept one-letter names. A listener takes those it has; the others are ignored.

	default void a(int n, String s)
	{
	}

	default void a(String s, int n, String s2)
	{
	}

	default void a(String s, String s2, boolean b, long n, String s3, boolean b2)
	{
	}

	default void b(int n, String s)
	{
	}

	default void a(int n, String s, String s2)
	{
	}

	default void a(int n, String s, String s2, String s3)
	{
	}

	default void b(int n, String s, String s2)
	{
	}

	default void a(String[] array)
	{
	}

	default void a(String s, String s2, String s3, String[] array, boolean b)
	{
	}

	default void a(byte[] array, String s, String s2, String s3, String s4, String s5, boolean[] array2)
	{
	}

	default void a(String s)
	{
	}

	default void c(int n, String s, String s2)
	{
	}

	default void a(int n, String s, String s2, long n2, int n3, byte[] array, boolean[] array2)
	{
	}
}
