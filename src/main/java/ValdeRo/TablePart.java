package ValdeRo;

/**
 * A part of a table reference of a FROM clause, kept as its SQL text: the base of the parts the
 * table builders take by kind (PivotClause, TableFlags, TableHints, TableIndexHint, TableSampling).
 */
public class TablePart {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TablePart(String text) {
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
