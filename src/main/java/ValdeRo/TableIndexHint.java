package ValdeRo;

/**
 * A part of a table reference: the index hint of a table of a FROM clause (as USE INDEX (i)), kept as its SQL text.
 */
public class TableIndexHint extends TablePart {

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableIndexHint(String text) {
		super(text);
	}
}
