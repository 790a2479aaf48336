package ValdeRo;

/**
 * Contract for a receiver that writes or appends named byte ranges, exposes closed and state
 * values, and accepts coded name-value reports.
 */
public interface BinaryStreamSink {
    void writeBlock(String name, byte[] data, int offset, int length);

    boolean isClosed();

    void appendBlock(String name, byte[] data, int offset, int length);

    int getState();

    void report(int code, String name, String value);
}
