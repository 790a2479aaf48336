package ValdeRo;

import java.util.Hashtable;

/**
 * Resolves the names of a table's columns through a column mapping, a setting whose value maps
 * names to the names to use ({@link #setMapping}). A name that the mapping does not give is looked
 * up among the table's own columns ({@link #mapColumn}); one found nowhere stays as it is.
 */
abstract class ColumnResolverBase
{
	private final DataConnection connection;
	private final int position;
	private final TableNode table;
	private boolean serverSide = true;
	private boolean clientFilter;

	/**
	 * @param connection the connection of the table
	 * @param position the position of the table in its statement (0 for the first)
	 * @param table the query over the table (its name and column metadata)
	 */
	protected ColumnResolverBase(DataConnection connection, int position, TableNode table) throws Exception
	{
		this.connection = connection;
		this.position = position;
		this.table = table;
	}

	/**
	 * Loads the mapping from the setting's value; an empty value gives none.
	 *
	 * @param value the value, as {@code [a=x, b=y]}
	 */
	public void setMapping(String value) throws Exception
	{
		reset(true);
		if (StringUtils.isNullOrEmpty(value))
			return;
		boolean[] flags = loadMappings(value.trim(), value);
		serverSide = flags[0];
		clientFilter = flags[1];
	}

	/**
	 * Resolves a column name: what the mapping gives, else the table's column of that name, else
	 * the name itself.
	 *
	 * @param column the name
	 * @param dataType the java.sql.Types code of the column, 0 for any
	 */
	public String resolve(String column, int dataType) throws Exception
	{
		String name = normalizeColumn(column);
		if (isMapped(name, dataType))
			return lookupAlias(resolveName(name, dataType, true));
		String mapped = mapColumn(name);
		return StringUtils.isNullOrEmpty(mapped) ? column : mapped;
	}

	/** Counts, for each name the mapping gives, the entries that give it. */
	public Hashtable<String, int[]> countNames()
	{
		Hashtable<String, int[]> counts = new Hashtable<String, int[]>();
		for (int i = 0; i < getNameCount(); i++)
			countColumn(getNameAt(i), counts);
		return counts;
	}

	/** Tells whether the mapped names are given to the server (else the driver renames the result). */
	public boolean isServerSide()
	{
		return serverSide;
	}

	/** Tells whether the driver filters the rows on the mapped columns. */
	public boolean isClientFilter()
	{
		return clientFilter;
	}

	/**
	 * Returns the name of a column as the table writes it (its case), qualified with the table's
	 * name when asked; a column the table does not hold keeps the name given.
	 *
	 * @param column the name
	 * @param dataType the java.sql.Types code of the column, 0 for any
	 * @param qualified true to prefix the table's name
	 */
	protected String resolveName(String column, int dataType, boolean qualified)
	{
		String name = column;
		if (table != null)
			for (ColumnInfo info : table.getColumnInfos())
				if (StringUtils.sameName(info.getName(), column) && (dataType == 0 || info.getDataType() == dataType))
					name = info.getName();
		TableName t = table == null ? null : table.getTable();
		return qualified && t != null && t.getName() != null ? t.getName() + "." + name : name;
	}

	/** The table's own lookup: the name of its column of that name, or null. */
	protected String mapColumn(String columnName)
	{
		if (table != null)
			for (ColumnInfo info : table.getColumnInfos())
				if (StringUtils.sameName(info.getName(), columnName))
					return info.getName();
		return null;
	}

	/** Returns the name to look up for a column name as given. */
	protected abstract String normalizeColumn(String column);

	/** Drops the mapping loaded (when asked). */
	protected abstract void reset(boolean clear) throws Exception;

	/** Tells whether the mapping gives a name for the column. */
	protected abstract boolean isMapped(String column, int dataType);

	/** Returns the name the mapping gives a (qualified) column name, or null. */
	protected abstract String lookupAlias(String name) throws Exception;

	/** Returns the number of names the mapping gives. */
	protected abstract int getNameCount();

	/** Returns a name the mapping gives. */
	protected abstract String getNameAt(int index);

	/**
	 * Loads the mapping.
	 *
	 * @param mappingText the value, trimmed
	 * @param rawValue the value as given
	 * @return whether the names go to the server, and whether the driver filters the rows
	 */
	protected abstract boolean[] loadMappings(String mappingText, String rawValue);

	/** Counts a name the mapping gives into the counts. */
	protected abstract void countColumn(String columnName, Hashtable<String, int[]> counts);
}
