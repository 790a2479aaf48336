package ValdeRo;

/**
 * The events of a DelegatingHandler: it forwards each to its listener.
 */
public interface HandlerEvents {

	void onPosition(int line, String fileName);

	void onMatch(String message, String location, String searchText, String[] values);

	void onLine(String line);
}
