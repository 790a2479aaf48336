package ValdeRo;

/**
 * A part of a table reference: the PIVOT or UNPIVOT clause of a table of a FROM clause, kept as its SQL text.
 */
public class PivotClause {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public PivotClause(String text) {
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
