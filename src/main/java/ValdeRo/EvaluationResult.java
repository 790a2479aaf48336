package ValdeRo;

/**
 * The value that an expression evaluated to.
 */
public class EvaluationResult {

	private final Object value;

	/**
	 * Creates a result.
	 *
	 * @param value the value, or null for SQL NULL
	 */
	public EvaluationResult(Object value) {
		this.value = value;
	}

	/** Returns the value, or null for SQL NULL. */
	public Object getValue() {
		return value;
	}
}
