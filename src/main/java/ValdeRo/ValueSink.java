package ValdeRo;

public interface ValueSink {

    /**
     * Process message info.
     * @param severity message severity
     * @param message  message text
     */
    void onMessage(int severity, String message);

    /**
     * Process count and update state.
     * @param count      count value
     * @param updateMode update mode
     */
    void onCount(long count, int updateMode);
}
