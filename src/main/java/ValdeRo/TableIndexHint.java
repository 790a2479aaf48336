package ValdeRo;

/**
 * A part of a table reference: the index hint of a table of a FROM clause (as USE INDEX (i)), kept as its SQL text.
 */
public class TableIndexHint {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableIndexHint(String text) {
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
