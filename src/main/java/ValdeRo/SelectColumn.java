package ValdeRo;

/**
 * A column that a feed selects, by name.
 */
public class SelectColumn {

	/** The name of the column. */
	public final String name;

	/**
	 * Creates a selected column.
	 */
	public SelectColumn(String name) {
		this.name = name;
	}
}
