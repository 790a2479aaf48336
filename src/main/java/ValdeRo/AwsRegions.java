package ValdeRo;

import java.util.Locale;

/**
 * The AWS regions by their code (us-east-1 ...). The AWSRegion setting may name a region by its
 * code or by its constant name (US_EAST_1, USEAST1); {@link #resolve(String)} gives the code.
 */
public enum AwsRegions
{
	US_EAST_1("us-east-1"), US_EAST_2("us-east-2"), US_WEST_1("us-west-1"), US_WEST_2("us-west-2"),
	AF_SOUTH_1("af-south-1"), AP_EAST_1("ap-east-1"), AP_SOUTH_1("ap-south-1"), AP_SOUTH_2("ap-south-2"),
	AP_SOUTHEAST_1("ap-southeast-1"), AP_SOUTHEAST_2("ap-southeast-2"), AP_SOUTHEAST_3("ap-southeast-3"),
	AP_SOUTHEAST_4("ap-southeast-4"), AP_NORTHEAST_1("ap-northeast-1"), AP_NORTHEAST_2("ap-northeast-2"),
	AP_NORTHEAST_3("ap-northeast-3"), CA_CENTRAL_1("ca-central-1"), CA_WEST_1("ca-west-1"),
	CN_NORTH_1("cn-north-1"), CN_NORTHWEST_1("cn-northwest-1"), EU_CENTRAL_1("eu-central-1"),
	EU_CENTRAL_2("eu-central-2"), EU_WEST_1("eu-west-1"), EU_WEST_2("eu-west-2"), EU_WEST_3("eu-west-3"),
	EU_NORTH_1("eu-north-1"), EU_SOUTH_1("eu-south-1"), EU_SOUTH_2("eu-south-2"), IL_CENTRAL_1("il-central-1"),
	ME_SOUTH_1("me-south-1"), ME_CENTRAL_1("me-central-1"), SA_EAST_1("sa-east-1"),
	US_GOV_EAST_1("us-gov-east-1"), US_GOV_WEST_1("us-gov-west-1");

	private final String code;

	AwsRegions(String code)
	{
		this.code = code;
	}

	/** Returns the code of the region, as AWS writes it in host names and signatures. */
	public String getCode()
	{
		return code;
	}

	/**
	 * Finds a region by its code or its constant name, in any case.
	 *
	 * @return the region, or null when the name is none of them
	 */
	public static AwsRegions find(String name)
	{
		if (name == null)
		{
			return null;
		}
		String key = name.trim().replace('-', '_').toUpperCase(Locale.ROOT);
		for (AwsRegions r : values())
		{
			if (r.name().equals(key) || r.name().replace("_", "").equals(key))
			{
				return r;
			}
		}
		return null;
	}

	/**
	 * Gives the code of the region named by the AWSRegion setting. A name that is no known region
	 * but has the form of a code (letters, dashes, a number at the end, as a region AWS opened
	 * later) is taken as it is, in lower case.
	 *
	 * @param name the region's code or constant name
	 * @return the code, or null when the name is empty or no region
	 */
	public static String resolve(String name)
	{
		if (StringUtils.isNullOrEmpty(name) || name.trim().length() == 0)
		{
			return null;
		}
		AwsRegions r = find(name);
		if (r != null)
		{
			return r.code;
		}
		String code = name.trim().toLowerCase(Locale.ROOT);
		return code.matches("[a-z]{2}(-[a-z]+)+-\\d+") ? code : null;
	}
}
