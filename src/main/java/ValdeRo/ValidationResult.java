package ValdeRo;

/**
 * The outcome of a {@link Validator} for the value of a connection property: valid, or the
 * reason why not, and whether the other checks of the property are then skipped.
 */
public class ValidationResult
{
	/** The result of a value that passed the check. */
	public static final ValidationResult VALID = new ValidationResult(true, null, false);

	private final boolean valid;
	private final String message;
	private final boolean fatal;

	private ValidationResult(boolean valid, String message, boolean fatal)
	{
		this.valid = valid;
		this.message = message;
		this.fatal = fatal;
	}

	/**
	 * Creates the result of a value that failed a check.
	 *
	 * @param message the reason, such as "The value [abc] is not a valid integer."
	 * @param fatal true when the other checks of the property are not to run
	 */
	public static ValidationResult invalid(String message, boolean fatal)
	{
		return new ValidationResult(false, message, fatal);
	}

	/** Tells whether the value passed the check. */
	public boolean isValid()
	{
		return valid;
	}

	/** Gets the reason why the value failed, or null when it passed. */
	public String getMessage()
	{
		return message;
	}

	/** Tells whether the other checks of the property are skipped after this failure. */
	public boolean isFatal()
	{
		return fatal;
	}
}
