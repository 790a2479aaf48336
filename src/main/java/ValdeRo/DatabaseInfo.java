package ValdeRo;

import java.util.List;

/**
 * A database of the server: a catalog, with its name and properties.
 */
public class DatabaseInfo extends CatalogInfo {

	/**
	 * Creates the description of a database.
	 *
	 * @param name       the name of the database
	 * @param properties its properties, as name and value one after the other, or null
	 */
	public DatabaseInfo(String name, List<String> properties) {
		super(name, properties);
	}
}
