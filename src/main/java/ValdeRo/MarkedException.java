package ValdeRo;

/**
 * Wraps an error that a request was retried for, marked once the retries are used up
 * (see {@link ErrorFactory#markRetryable(Throwable)}). It has the code and the message of
 * the error it wraps, which is its cause.
 */
public class MarkedException extends CredentialException {

	private boolean marked;

	/**
	 * Wraps an error.
	 *
	 * @param error the error
	 */
	public MarkedException(Throwable error) {
		super(ErrorBuilder.codeOf(null, error), error.getMessage());
		initCause(error);
	}

	/**
	 * Sets whether the retries for the error are used up.
	 */
	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	/**
	 * Gets whether the retries for the error are used up.
	 */
	public boolean isMarked() {
		return marked;
	}
}
