package ValdeRo;

import java.util.Hashtable;
import java.util.Map;

/**
 * The decoder of column metadata that a connection uses unless the provider registers another
 * ({@link ExtensionRegistry.Key#ColumnMetadataDecoder}): it knows the types by the type table
 * that the connection reads from pg_type.
 */
class DefaultResultDecoder implements ResultDecoder
{
	private PgConnection2 connection;

	/** Returns the OIDs of count columns of the given type (0 where the type is not known). */
	@Override
	public int[] lookupOids(short kind, int count, String schema, String name)
	{
		int[] oids = new int[Math.max(count, 0)];
		java.util.Arrays.fill(oids, typeOid(name));
		return oids;
	}

	/** Returns the OID of a type by its name, or 0 when the connection does not know it. */
	@Override
	public int typeOid(String typeName)
	{
		if (connection == null || typeName == null)
			return 0;
		try
		{
			Hashtable<String, String> types = connection.loadTypeOids();
			for (Map.Entry<String, String> e : types.entrySet())
			{
				if (typeName.equalsIgnoreCase(e.getValue()))
					return Integer.parseInt(e.getKey());
			}
		}
		catch (Exception e)
		{
			Diagnostics.trace(e);
		}
		return 0;
	}

	/** The metadata is read in one pass: nothing more to read. */
	@Override
	public boolean hasMore()
	{
		return false;
	}

	@Override
	public void bindParameters(PgConnection2 context)
	{
		this.connection = context;
	}
}
