package ValdeRo;

/**
 * Finds the AWS region of a server from its host name, as AWS names the endpoints of RDS and
 * Aurora: {@code <name>.<id>.<region>.rds.amazonaws.com} (or {@code .amazonaws.com.cn}).
 */
public final class AwsRegionResolver
{
	/** The region taken when the host name names none. */
	public static final AwsRegions defaultRegion = AwsRegions.US_EAST_1;

	private AwsRegionResolver()
	{
	}

	/**
	 * Splits a host name into its labels, lower case; a port after a colon is dropped.
	 *
	 * @throws SqlException (08001) when the host name is empty
	 */
	public static String[] parseEndpoint(String host)
	{
		if (host == null || host.trim().length() == 0)
		{
			throw new SqlException("08001", "The server host name is empty.");
		}
		String h = host.trim().toLowerCase(java.util.Locale.ROOT);
		int colon = h.indexOf(':');
		if (colon >= 0)
		{
			h = h.substring(0, colon);
		}
		return h.split("\\.");
	}

	/**
	 * Returns the region in the labels of an AWS endpoint: the label before "rds" (or before the
	 * service label followed by "amazonaws").
	 *
	 * @return the region's code, or null when the host is no AWS endpoint
	 */
	public static String extractRegion(String[] labels)
	{
		if (labels == null)
		{
			return null;
		}
		for (int i = 1; i + 1 < labels.length; i++)
		{
			if ("amazonaws".equals(labels[i + 1]))
			{
				String region = AwsRegions.resolve(labels[i - 1]);
				if (region != null)
				{
					return region;
				}
			}
		}
		return null;
	}
}
