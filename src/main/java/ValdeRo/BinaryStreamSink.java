package ValdeRo;

public interface BinaryStreamSink {
    void writeBlock(String name, byte[] data, int offset, int length);

    boolean isClosed();

    void appendBlock(String name, byte[] data, int offset, int length);

    int getState();

    void report(int code, String name, String value);

    /** The level of detail that is logged (0 none, 1 info, 2 verbose, 3 debug). */
    int d();

    /** Whether log messages are taken. */
    boolean e();

    /** Logs a message at a level, naming the function that logs it ("SIGN", "INFO"). */
    void a(int level, String message, String func);
}
