package ValdeRo;

/**
 * An object that a catalog lists: a table, a procedure or a function, with the catalog and the
 * schema that hold it and its extra properties by name ({@link TableInfo} and
 * {@link RoutineRecord} have these members).
 */
public interface CatalogEntry
{
	/** Returns the catalog that holds the object, or null. */
	String getCatalog();

	/** Returns the schema that holds the object, or null. */
	String getSchema();

	/** Returns the name of the object. */
	String getName();

	/**
	 * Returns an extra property of the object.
	 *
	 * @param key the name of the property
	 * @return its value, or null
	 */
	String getProperty(String key);
}
