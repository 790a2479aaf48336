package ValdeRo;

/**
 * Checks a text a job is given (its error message): returns the text it accepts, or null when it
 * refuses it.
 */
interface NameValidator {

	/** Returns the text accepted, or null when it is refused. */
	String validate(String name);
}
