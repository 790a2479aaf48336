package ValdeRo;

import java.util.List;

/**
 * A catalog (database) as the metadata queries report it ({@link DataSession#getTypes()} gives
 * the catalogs as TypeInfo, by name).
 */
public class CatalogInfo extends TypeInfo {

	private final String name;
	private final List<String> properties;

	public CatalogInfo(String name, List<String> properties) {
		this.name = name;
		super.name = name;
		this.properties = properties;
	}

	public String getName() { return name; }
	public List<String> getProperties() { return properties; }

	/**
	 * Gets an extra property by name from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}
}
