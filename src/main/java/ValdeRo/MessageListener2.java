package ValdeRo;

public interface MessageListener2 {
    /**
     * An implementation of this method should perform some action when a message is received.
     *
     * @param  errorNumber  The error code number received.
     * @param  message  The message that was received.
     */
    void onMessage(int errorNumber, String message);
}
