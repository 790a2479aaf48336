package ValdeRo;

import java.util.List;

/**
 * A table or view as the metadata queries report it.
 */
public class TableInfo implements TableMetadata, CatalogEntry {

	private final String catalog;
	private final String schema;
	private final String name;
	private final String type;
	private final String owner;
	private final String description;
	private final boolean readOnly;
	private final List<String> properties;

	public TableInfo(String catalog, String schema, String name, String type, String owner, String description, boolean readOnly, List<String> properties) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.owner = owner;
		this.description = description;
		this.readOnly = readOnly;
		this.properties = properties;
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getName() { return name; }
	public String getType() { return type; }
	public String getOwner() { return owner; }
	public String getDescription() { return description; }
	public boolean isReadOnly() { return readOnly; }
	public List<String> getProperties() { return properties; }

	/**
	 * Gets an extra property by name from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}

	/**
	 * Returns a capability flag of the table (IsInsertable, IsUpdateable, IsDeletable,
	 * IsUpsertable ...): the property of that name, else "false" for the write capabilities
	 * of a read-only table, else null (unknown).
	 */
	@Override
	public String getFlag(String name) {
		String value = properties == null ? null : getProperty(name);
		if (value == null && readOnly && name != null && name.startsWith("Is") && name.endsWith("able")) {
			return "false";
		}
		return value;
	}
}
