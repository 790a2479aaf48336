package ValdeRo;

/**
 * The events of a {@link ProtocolEngine} that a {@link ProtocolHandler} receives and forwards to
 * its {@link ProtocolListener}.
 */
public interface ProtocolEngineCallback
{
	void fireResponse(int code, String name, int status, String text, String detail, String source, int length);

	void fireError(int code, String description);

	void fireData(byte[] data);
}
