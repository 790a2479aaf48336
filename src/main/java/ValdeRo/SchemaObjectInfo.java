package ValdeRo;

/**
 * One column of an index of a table, as the OAuth layer's file names it: an {@link IndexInfo}.
 */
public class SchemaObjectInfo extends IndexInfo
{
	/** Copies an index column. */
	public SchemaObjectInfo(IndexInfo index)
	{
		super(index.getCatalog(), index.getSchema(), index.getTable(), index.getIndexName(),
				index.getColumnName(), index.isUnique(), index.isPrimaryKey(), index.getType(),
				index.getSortOrder(), index.getPosition(), index.getProperties());
	}

	/** Returns the entries as SchemaObjectInfo (the same array when they already are). */
	public static SchemaObjectInfo[] of(IndexInfo[] indexes)
	{
		if (indexes == null || indexes instanceof SchemaObjectInfo[])
			return (SchemaObjectInfo[]) indexes;
		SchemaObjectInfo[] result = new SchemaObjectInfo[indexes.length];
		for (int i = 0; i < indexes.length; i++)
			result[i] = indexes[i] instanceof SchemaObjectInfo ? (SchemaObjectInfo) indexes[i] : new SchemaObjectInfo(indexes[i]);
		return result;
	}
}
