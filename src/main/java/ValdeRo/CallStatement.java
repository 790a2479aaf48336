package ValdeRo;

/**
 * A compiled call that a visitor runs (its rows go to the visitor's listener).
 */
public interface CallStatement {

	/**
	 * Runs the call.
	 *
	 * @throws CredentialException if the call fails
	 */
	void execute(Visitor visitor) throws CredentialException;
}
