package ValdeRo;

/** A row of a named table ("" for none) with its values. */
public class RowRecord
{
	final String table;
	final RowValues values;

	public RowRecord(String table, RowValues values)
	{
		this.table = table;
		this.values = values;
	}
}
