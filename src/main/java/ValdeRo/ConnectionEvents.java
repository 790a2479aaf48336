package ValdeRo;

/**
 * The events of a session component ({@link ForwardingConnectionListener}): it forwards each to
 * its {@link BaseConnectionListener}.
 */
public interface ConnectionEvents {

    void onBinaryData(byte[] data, String mimeType, String encoding, String className, boolean[] flags);

    void onMessage(String message);
}
