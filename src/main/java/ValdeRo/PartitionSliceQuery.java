package ValdeRo;

/**
 * A query split into a number of parts, each reading its share of the rows.
 */
public class PartitionSliceQuery extends SliceQuery
{
	private final int partitions;

	/**
	 * @param partitions the number of parts
	 */
	public PartitionSliceQuery(int partitions)
	{
		this.partitions = partitions;
	}
}
