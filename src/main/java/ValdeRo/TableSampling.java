package ValdeRo;

/**
 * A part of a table reference: the sampling clause of a table of a FROM clause (as TABLESAMPLE SYSTEM (10)), kept as its SQL text.
 */
public class TableSampling extends TablePart {

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableSampling(String text) {
		super(text);
	}
}
