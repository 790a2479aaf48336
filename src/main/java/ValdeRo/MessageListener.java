package ValdeRo;

/**
 * The Interface MessageListener.
 */
public interface MessageListener {

    public void onMessage(int type, String message);
}
