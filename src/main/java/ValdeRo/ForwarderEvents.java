package ValdeRo;

/**
 * The events of the engine of a {@link ProtocolForwarder}: it forwards each to its
 * {@link ProtocolEventSink}.
 */
public interface ForwarderEvents {

    void onEvent(int eventId, String data);

    void onData(byte[] data);

    void onEventDetails(int eventId, String severity, int nativeError, String text, String solution, String cause, int context);
}
