package ValdeRo;

/**
 * A kind of table that a metadata lookup may be limited to (the TABLE_TYPE of
 * DatabaseMetaData.getTables).
 */
public enum TableType
{
	TABLE("TABLE"),
	VIEW("VIEW"),
	SYSTEM_TABLE("SYSTEM TABLE");

	private final String typeName;

	TableType(String typeName)
	{
		this.typeName = typeName;
	}

	/** Returns the name of the kind as DatabaseMetaData gives it (TABLE, VIEW, SYSTEM TABLE). */
	public String getTypeName()
	{
		return typeName;
	}

	/** Returns the kind that a TABLE_TYPE name stands for, or null. */
	public static TableType fromName(String name)
	{
		for (TableType type : values())
			if (type.typeName.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name))
				return type;
		return null;
	}
}
