package ValdeRo;

/**
 * An error that carries a tag telling where it comes from (as SpnegoErrorTag for the errors of
 * the Kerberos/SPNEGO authentication), so that a caller can tell such errors apart.
 */
public class TaggedSqlException extends ErrorListException {

	private Object tag;

	/**
	 * Creates the exception for an error.
	 *
	 * @param error the error
	 */
	public TaggedSqlException(ErrorMessage error) {
		super(error);
	}

	/**
	 * Sets the tag of the error.
	 *
	 * @param tag the tag
	 * @return this exception
	 */
	public TaggedSqlException withTag(Object tag) {
		this.tag = tag;
		return this;
	}

	/** Returns the tag of the error, or null. */
	public Object getTag() {
		return tag;
	}
}
