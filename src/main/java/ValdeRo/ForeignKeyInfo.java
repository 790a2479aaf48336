package ValdeRo;

import java.util.List;

/**
 * One column of a foreign key, with the primary key column that it refers to.
 */
public class ForeignKeyInfo implements CrossReferenceInfo {

	private final short keySeq;
	private final String pkCatalog;
	private final String pkSchema;
	private final String pkTable;
	private final String pkColumn;
	private final String fkCatalog;
	private final String fkSchema;
	private final String fkTable;
	private final String fkColumn;
	private final String pkName;
	private final String fkName;
	private final int deferrability;
	private final List<String> properties;

	public ForeignKeyInfo(short keySeq, String pkCatalog, String pkSchema, String pkTable, String pkColumn,
			String fkCatalog, String fkSchema, String fkTable, String fkColumn, String pkName, String fkName,
			int deferrability, List<String> properties) {
		this.keySeq = keySeq;
		this.pkCatalog = pkCatalog;
		this.pkSchema = pkSchema;
		this.pkTable = pkTable;
		this.pkColumn = pkColumn;
		this.fkCatalog = fkCatalog;
		this.fkSchema = fkSchema;
		this.fkTable = fkTable;
		this.fkColumn = fkColumn;
		this.pkName = pkName;
		this.fkName = fkName;
		this.deferrability = deferrability;
		this.properties = properties;
	}

	public short getKeySeq() { return keySeq; }
	public String getPkCatalog() { return pkCatalog; }
	public String getPkSchema() { return pkSchema; }
	public String getPkTable() { return pkTable; }
	public String getPkColumn() { return pkColumn; }
	public String getFkCatalog() { return fkCatalog; }
	public String getFkSchema() { return fkSchema; }
	public String getFkTable() { return fkTable; }
	public String getFkColumn() { return fkColumn; }
	public String getPkName() { return pkName; }
	public String getFkName() { return fkName; }
	public int getDeferrability() { return deferrability; }

	/**
	 * Gets an extra property, such as UpdateRule or DeleteRule, from the name/value list.
	 */
	public String getProperty(String key) {
		return ColumnFactory.getProperty(properties, key);
	}
}
