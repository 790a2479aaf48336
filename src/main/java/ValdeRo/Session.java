package ValdeRo;

/**
 * A session that work is held open in, as a {@link SessionToken} belongs to it: it has a name
 * ({@link EdiContext} is one).
 */
public interface Session {

	/** Returns the name of the session. */
	String getName();
}
