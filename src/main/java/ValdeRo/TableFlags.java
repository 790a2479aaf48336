package ValdeRo;

/**
 * A part of a table reference: the flags written before or after a table of a FROM clause (as ONLY or LATERAL), kept as its SQL text.
 */
public class TableFlags {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableFlags(String text) {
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
