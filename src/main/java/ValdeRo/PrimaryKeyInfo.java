package ValdeRo;

import java.util.List;

/**
 * One column of a table's primary key, as the metadata queries report it.
 */
public class PrimaryKeyInfo {

	private final short keySeq;
	private final String keyName;
	private final String catalog;
	private final String schema;
	private final String table;
	private final String column;
	private final List<String> properties;

	public PrimaryKeyInfo(short keySeq, String keyName, String catalog, String schema, String table, String column, List<String> properties) {
		this.keySeq = keySeq;
		this.keyName = keyName;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.column = column;
		this.properties = properties;
	}

	public short getKeySeq() { return keySeq; }
	public String getKeyName() { return keyName; }
	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getTable() { return table; }
	public String getColumn() { return column; }

	/** Returns the extra properties as name/value pairs, or null. */
	public List<String> getProperties() { return properties; }

	/**
	 * Gets an extra property by name from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}
}
