package ValdeRo;

/**
 * A part of a table reference: the table hints written after a table of a FROM clause (as WITH (NOLOCK)), kept as its SQL text.
 */
public class TableHints {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableHints(String text) {
		this.text = text == null ? "" : text.trim();
	}

	/**
	 * Returns the SQL text of the part.
	 */
	public String toSql() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
