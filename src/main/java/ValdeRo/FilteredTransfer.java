package ValdeRo;

/**
 * A bulk transfer that has a filter of its own for the names of the columns it takes.
 */
public interface FilteredTransfer extends BulkTransfer {

	/** Returns the filter of the names of the columns, or null for none. */
	CacheFilter getFilter();
}
