package ValdeRo;

import java.util.List;

/**
 * One column of an index of a table, as the metadata queries report it (a row of JDBC's
 * getIndexInfo): the table, the index, the column and its place in the index, whether the index
 * is unique or the primary key, its type (a DatabaseMetaData.tableIndex* code) and the sort
 * order of the column ("A" ascending, "D" descending, null when not sorted).
 */
public class IndexInfo implements KeyReference
{
	private final String catalog;
	private final String schema;
	private final String table;
	private final String indexName;
	private final String columnName;
	private final boolean unique;
	private final boolean primaryKey;
	private final int type;
	private final String sortOrder;
	private final int position;
	private final List<String> properties;

	/**
	 * Creates the entry.
	 *
	 * @param catalog the catalog of the table
	 * @param schema the schema of the table
	 * @param table the table
	 * @param indexName the index
	 * @param columnName the column
	 * @param unique true when the index is unique
	 * @param primaryKey true when the index is the primary key
	 * @param type the type of the index (DatabaseMetaData.tableIndexOther is 3)
	 * @param sortOrder "A", "D" or null
	 * @param position the place of the column in the index, from 0
	 * @param properties extra properties as name/value pairs, or null
	 */
	public IndexInfo(String catalog, String schema, String table, String indexName, String columnName,
			boolean unique, boolean primaryKey, int type, String sortOrder, int position, List<String> properties)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.indexName = indexName;
		this.columnName = columnName;
		this.unique = unique;
		this.primaryKey = primaryKey;
		this.type = type;
		this.sortOrder = sortOrder;
		this.position = position;
		this.properties = properties;
	}

	public String getCatalog() { return catalog; }
	public String getSchema() { return schema; }
	public String getTable() { return table; }
	public String getIndexName() { return indexName; }
	public String getColumnName() { return columnName; }
	public boolean isUnique() { return unique; }
	public boolean isPrimaryKey() { return primaryKey; }
	public int getType() { return type; }
	public String getSortOrder() { return sortOrder; }

	/** Returns the place of the column in the index, from 0 (JDBC's ORDINAL_POSITION is this plus 1). */
	public int getPosition() { return position; }

	public List<String> getProperties() { return properties; }

	/**
	 * Gets an extra property by name from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}
}
