/*
 * Declares the callbacks a channel listener implements beyond BaseCallbacks, one per event kind:
 * text, entries, status, messages, errors, close, raw data at an offset and named data.
 */
package ValdeRo;

/**
 * Channel callbacks interface.
 */
public interface ChannelCallbacks extends BaseCallbacks
{
	void onText(String name, int code, String text);

	void onEntry(String name, String value, boolean flag, long id, String text);

	void onStatus(int status);

	void onMessage(int code, String message);

	void onError(int code, String message);

	void onClose(int code);

	void onData(int code, long offset, int length, byte[] data);

	void onNamedData(String name, byte[] data);
} // ChannelCallbacks
