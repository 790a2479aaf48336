package ValdeRo;

/**
 * Receives the errors of a client component ({@link ClientCallbacks}, and the components whose
 * events are {@link ClientEvents}).
 */
public interface ClientEventSink {

	void onError(int code, String message);
}
