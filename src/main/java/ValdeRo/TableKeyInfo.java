package ValdeRo;

/**
 * One column of a table's primary key, as the OAuth layer's file names it: a
 * {@link PrimaryKeyInfo}.
 */
public class TableKeyInfo extends PrimaryKeyInfo
{
	/** Copies a primary key column. */
	public TableKeyInfo(PrimaryKeyInfo key)
	{
		super(key.getKeySeq(), key.getKeyName(), key.getCatalog(), key.getSchema(), key.getTable(),
				key.getColumn(), key.getProperties());
	}

	/** Returns the entries as TableKeyInfo (the same array when they already are). */
	public static TableKeyInfo[] of(PrimaryKeyInfo[] keys)
	{
		if (keys == null || keys instanceof TableKeyInfo[])
			return (TableKeyInfo[]) keys;
		TableKeyInfo[] result = new TableKeyInfo[keys.length];
		for (int i = 0; i < keys.length; i++)
			result[i] = keys[i] instanceof TableKeyInfo ? (TableKeyInfo) keys[i] : new TableKeyInfo(keys[i]);
		return result;
	}
}
