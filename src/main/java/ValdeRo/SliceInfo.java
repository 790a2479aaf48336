package ValdeRo;

/**
 * How the planner splits the query of one table into parts that run on their own (slices): the
 * number of parts, each reading its share of the rows. A query of one part is not sliced.
 */
public class SliceInfo
{
	private final int partitions;

	/**
	 * @param partitions the number of parts the query runs in
	 */
	public SliceInfo(int partitions)
	{
		this.partitions = partitions;
	}

	/** Tells whether the query runs in more than one part. */
	public boolean isSliced()
	{
		return partitions > 1;
	}

	/** Returns the number of parts the query runs in. */
	public int getPartitions()
	{
		return partitions;
	}
}
