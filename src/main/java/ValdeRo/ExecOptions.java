package ValdeRo;

/**
 * How ExecModel executes queries over its source: whether it merges the nodes of a query into
 * one execution, hands native statements to the source, wraps its result to the shape of the
 * query asked, and the page size it reads the source with.
 */
public class ExecOptions
{
	/** The options ExecModel runs with unless it is given others: merging on, native statements
	 * handed to the source, results shaped as the query asked. */
	public static final ExecOptions DEFAULT = new ExecOptions(false, true, true);

	private final boolean mergeDisabled;
	private final boolean nativeEnabled;
	private final boolean wrapper;
	private int pageSize = -1;

	private ExecOptions(boolean mergeDisabled, boolean nativeEnabled, boolean wrapper)
	{
		this.mergeDisabled = mergeDisabled;
		this.nativeEnabled = nativeEnabled;
		this.wrapper = wrapper;
	}

	/** Returns options of their own with the same settings. */
	public ExecOptions copy()
	{
		ExecOptions copy = new ExecOptions(mergeDisabled, nativeEnabled, wrapper);
		copy.pageSize = pageSize;
		return copy;
	}

	/** Tells whether the nodes of a query are not merged into one execution. */
	public boolean isMergeDisabled()
	{
		return mergeDisabled;
	}

	/** Tells whether native statements are handed to the source to run. */
	public boolean isNativeEnabled()
	{
		return nativeEnabled;
	}

	/** Tells whether a result is wrapped to the shape (columns, aliases) of the query asked. */
	public boolean requiresWrapper()
	{
		return wrapper;
	}

	/**
	 * Sets the number of rows read from the source at a time (-1: the source's own).
	 *
	 * @param pageSize the page size
	 */
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
}
