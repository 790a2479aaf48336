package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader of one batch of rows of a BatchResultCursor: a batch is a list of rows (each a
 * List or an array of values by column, or a ResultRow, as ViewExecutor reads them) that load()
 * puts in place; snapshot() and restore() keep and bring back a batch to read it again.
 */
public class BatchCursor extends AbstractCursor
{
	private final ColumnSpec[] columns;
	private List<?> batch;
	private boolean buffered;

	/**
	 * @param props the properties of the connection, or null
	 * @param columns the columns of the rows of every batch
	 */
	public BatchCursor(DriverProperties props, ColumnSpec[] columns)
	{
		super(props, null);
		this.columns = columns;
	}

	/**
	 * Sets whether batches are kept to be read again: then snapshot() copies the batch, as the
	 * source may reuse its list for the next one.
	 */
	public void setBuffered(boolean buffered)
	{
		this.buffered = buffered;
	}

	/** Puts a batch (a List of rows) in place, before its first row. */
	public void load(Object rows) throws Exception
	{
		batch = (List<?>) rows;
		delegate = new ViewExecutor(props, null).withData(columns, batch).build();
		moveTo(-1);
	}

	/** Returns the batch in place (a copy when buffered), for restore(). */
	public Object snapshot()
	{
		if (batch == null)
			return new ArrayList<Object>();
		return buffered ? new ArrayList<Object>(batch) : batch;
	}

	/** Puts back a batch that snapshot() gave, before its first row. */
	public void restore(Object snapshot) throws Exception
	{
		load(snapshot);
	}
}
