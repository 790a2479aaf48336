package ValdeRo;

/**
 * The listener a component forwards its events to: the events of {@link ClientEvents}.
 */
public interface ClientListener extends ClientEvents {

	/**
	 * The error event under the name {@link ClientCallbacks} calls: see {@link #onError}.
	 */
	default void a(int code, String message) {
		onError(code, message);
	}
}
