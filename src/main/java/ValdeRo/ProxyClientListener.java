package ValdeRo;

/**
 * The listener of the component {@link ProxyConnectionCallbacks}: its one event, an error (code and
 * message), under the name the component calls.
 */
public interface ProxyClientListener {

	void a(int code, String message);
}
