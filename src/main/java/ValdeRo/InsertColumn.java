package ValdeRo;

/**
 * A column of the column list of an INSERT, with the value the single VALUES row gives it
 * (or without value when the statement inserts several rows).
 */
public class InsertColumn extends Node {

	/**
	 * Creates a column of an INSERT of several rows.
	 *
	 * @param name the name of the column
	 */
	public InsertColumn(String name) {
		super(name, null, true);
	}

	/**
	 * Creates a column with the value that the row inserts into it.
	 *
	 * @param name the name of the column
	 * @param value the value inserted
	 */
	public InsertColumn(String name, Expression value) {
		super(name, value);
	}
}
