package ValdeRo;

import java.util.List;

/**
 * A stored procedure or function as the metadata queries report it.
 */
public class RoutineRecord implements CatalogEntry, RoutineInfo {

	private final String catalog;
	private final String schema;
	private final String name;
	private final String dataType;
	private final String definition;
	private final List<String> properties;

	public RoutineRecord(String catalog, String schema, String name, String dataType, String definition, List<String> properties) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.dataType = dataType;
		this.definition = definition;
		this.properties = properties;
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }
	public String getDataType() { return dataType; }
	public String getDefinition() { return definition; }

	/**
	 * Gets the routine's description, from its Description property.
	 */
	public String getDescription() {
		return getProperty("Description");
	}

	public String getComment() {
		return getDescription();
	}

	/**
	 * Gets an extra property by name from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}
}
