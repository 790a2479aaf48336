package ValdeRo;

/**
 * A part of a table reference: the table hints written after a table of a FROM clause (as WITH (NOLOCK)), kept as its SQL text.
 */
public class TableHints extends TablePart {

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableHints(String text) {
		super(text);
	}
}
