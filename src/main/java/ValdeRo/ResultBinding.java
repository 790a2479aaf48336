package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a table that a query reads under more than one alias (a self join): the first
 * alias reads them from the source and keeps them here, the others read them from here.
 */
public class ResultBinding
{
	private ColumnInfo[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private boolean filling;
	private boolean complete;

	/** Tells whether all the rows are kept. */
	synchronized boolean isComplete()
	{
		return complete;
	}

	/** Starts keeping the rows of a reader; false when another reader already keeps them. */
	synchronized boolean start(ColumnInfo[] columns)
	{
		if (filling || complete)
			return false;
		this.columns = columns;
		filling = true;
		return true;
	}

	synchronized void add(Object[] row)
	{
		rows.add(row);
	}

	synchronized void finish()
	{
		filling = false;
		complete = true;
	}

	ColumnInfo[] getColumns()
	{
		return columns;
	}

	synchronized List<Object[]> getRows()
	{
		return new ArrayList<Object[]>(rows);
	}
}
