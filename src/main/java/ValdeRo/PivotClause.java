package ValdeRo;

/**
 * A part of a table reference: the PIVOT or UNPIVOT clause of a table of a FROM clause, kept as its SQL text.
 */
public class PivotClause extends TablePart {

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public PivotClause(String text) {
		super(text);
	}
}
