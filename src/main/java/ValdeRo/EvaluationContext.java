package ValdeRo;

/**
 * The context in which SQL functions and expressions are evaluated: the row source they read
 * from (and, through it, the connection and the options of the query).
 */
public class EvaluationContext {

	private final RowSource2 row;

	/**
	 * Creates the context of an evaluation on a row.
	 *
	 * @param row the row source, or null when there is no row (constant expressions)
	 */
	public EvaluationContext(RowSource2 row) {
		this.row = row;
	}

	/**
	 * Returns the row source that the evaluation reads from.
	 *
	 * @return the row source, or null when there is no row
	 */
	public RowSource2 getRow() {
		return row;
	}
}
