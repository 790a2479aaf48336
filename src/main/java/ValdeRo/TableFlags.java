package ValdeRo;

/**
 * A part of a table reference: the flags written before or after a table of a FROM clause (as ONLY or LATERAL), kept as its SQL text.
 */
public class TableFlags extends TablePart {

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableFlags(String text) {
		super(text);
	}
}
