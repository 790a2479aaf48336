/*
 * Exposes a chosen subset of another result's columns and delegates row movement, closing, update
 * counts and notices to that source. The constructor picks columns with selectColumns, renumbers
 * them with remapColumns, and closes the source at once if none are picked. Value reads translate
 * the caller's column index through keyIndexes into the source's column.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public class GeneratedKeysResult
	implements RowCursor, Connection2
{
	private QueryResultBase source;
	private ColumnSpec[] keyColumns;
	private int[] keyIndexes;

	public GeneratedKeysResult(QueryResultBase paramResultSet2, DatabaseConnection paramDatabaseConnection)
		throws Exception
	{
		this.source = paramResultSet2;

		// Columns are chosen by the string that quoteIdentifier("GeneratedKeys") returns. "All",
		// or any value that matches nothing, keeps every column. "Generated" keeps signed or
		// writable columns. "GeneratedAndKeys" also keeps currency columns. Case is ignored in all
		// comparisons.
		this.keyColumns = selectColumns(paramResultSet2, paramDatabaseConnection);

		this.keyIndexes = remapColumns(this.keyColumns);

		// With no key columns there is nothing to read, so the source is closed right away.
		if (this.keyColumns.length == 0)
			paramResultSet2.closeResult();
	}

	private int[] remapColumns(ColumnSpec[] paramArrayOfColumnDescriptor)
	{
		int i = 0;
		int[] arrayOfInt = new int[paramArrayOfColumnDescriptor.length];
		for (ColumnSpec localColumnDescriptor : paramArrayOfColumnDescriptor)
		{
			// Each entry is replaced by a FieldDescriptor at its new position i, while keyIndexes
			// keeps the original descriptor's id. Example: kept columns with ids 2 and 5 become
			// positions 0 and 1, and keyIndexes is {2, 5}.
			paramArrayOfColumnDescriptor[i] = 
				FieldDescriptor.fromColumn(i, localColumnDescriptor.getTable(), localColumnDescriptor.getLabel(), localColumnDescriptor.getName(), localColumnDescriptor.getOwner(), localColumnDescriptor);

			arrayOfInt[i] = localColumnDescriptor.getId();
			i++;
		}
		return arrayOfInt;
	}

	private static ColumnSpec[] selectColumns(QueryResultBase paramResultSet2, DatabaseConnection paramDatabaseConnection) throws Exception
	{
		String str = paramDatabaseConnection.quoteIdentifier("GeneratedKeys");
		if (StringUtils.equalsIgnoreCase(str, "All"))
		{
			return paramResultSet2.getColumnDescriptors();
		}
		List localList = null;
		if (StringUtils.equalsIgnoreCase(str, "Generated"))
		{
			localList = new ArrayList();
			for (ColumnSpec localColumnDescriptor : paramResultSet2.getColumnDescriptors()) {
				if ((localColumnDescriptor.isSigned()) || (localColumnDescriptor.isWritable()))
				{
					localList.add(localColumnDescriptor);
				}
			}
		}
		else if (StringUtils.equalsIgnoreCase(str, "GeneratedAndKeys"))
		{
			localList = new ArrayList();
			for (ColumnSpec localColumnDescriptor : paramResultSet2.getColumnDescriptors()) {
				if ((localColumnDescriptor.isCurrency()) || (localColumnDescriptor.isSigned()) || (localColumnDescriptor.isWritable()))
				{
					localList.add(localColumnDescriptor);
				}
			}
		}
		if (localList == null) {
			return paramResultSet2.getColumnDescriptors();
		}
		return (ColumnSpec[])localList.toArray(new ColumnSpec[localList.size()]);
	}

	@Override
	public boolean isScrollable() throws Exception
	{
		// Reports forward-only whatever the source supports.
		return false;
	}

	@Override
	public boolean hasMoreRows() {
		return this.source.hasMoreRows();
	}

	@Override
	public boolean isDone() throws Exception {
		return this.source.isDone();
	}

	@Override
	public boolean nextRow() throws Exception
	{
		return this.source.nextRow();
	}

	@Override
	public boolean prepareRowFetch(int paramInt) throws Exception {
		return this.source.prepareRowFetch(paramInt);
	}

	@Override
	public void closeResult() throws Exception {
		this.source.closeResult();
	}

	@Override
	public ColumnSpec[] getColumnDescriptors() throws Exception {
		return this.keyColumns;
	}

	@Override
	public Object getObjectAt(int paramInt) throws Exception
	{
		// With keyIndexes {2, 5}, a request for column 1 reads source column 5; convertValue maps
		// its first argument the same way.
		return this.source.getObjectAt(this.keyIndexes[paramInt]);
	}

	@Override
	public Object convertValue(int paramInt1, int paramInt2) throws Exception
	{
		return this.source.convertValue(this.keyIndexes[paramInt1], paramInt2);
	}

	@Override
	public int getColumnCount()
	{
		return this.keyColumns.length;
	}

	@Override
	public int getUpdateCount() throws Exception
	{
		return this.source.getUpdateCount();
	}

	@Override
	public void setNoticeListener(Callback paramDialogEventListener)
	{
		this.source.setNoticeListener(paramDialogEventListener);
	}
}
