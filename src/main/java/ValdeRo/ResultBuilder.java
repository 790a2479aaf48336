package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the foreign keys that a catalog query reads, in the order they are read.
 */
class ResultBuilder
{
	private final List<ForeignKeyInfo> keys = new ArrayList<ForeignKeyInfo>();

	/** Adds a foreign key column. */
	public void add(ForeignKeyInfo key)
	{
		keys.add(key);
	}

	/** Returns the foreign keys collected. */
	public ForeignKeyInfo[] toArray()
	{
		return keys.toArray(new ForeignKeyInfo[keys.size()]);
	}
}
