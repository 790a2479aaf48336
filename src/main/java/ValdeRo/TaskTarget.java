package ValdeRo;

/**
 * The target a task resolves the object names of a statement against: the catalog and schema
 * that a table name without them stands in.
 */
public class TaskTarget {

	private final String catalog;
	private final String schema;

	/**
	 * Creates a target.
	 *
	 * @param catalog the default catalog (database), or null
	 * @param schema the default schema, or null
	 */
	public TaskTarget(String catalog, String schema) {
		this.catalog = catalog;
		this.schema = schema;
	}

	/**
	 * Returns the default catalog, or null.
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Returns the default schema, or null.
	 */
	public String getSchema() {
		return schema;
	}
}
