package ValdeRo;

/**
 * A part of a table reference: the sampling clause of a table of a FROM clause (as TABLESAMPLE SYSTEM (10)), kept as its SQL text.
 */
public class TableSampling {

	private final String text;

	/**
	 * Creates the part.
	 *
	 * @param text its SQL text
	 */
	public TableSampling(String text) {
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
