package ValdeRo;

/**
 * Gets temporary AWS credentials for an Amazon DataZone environment with the OAuth access token
 * of an IAM Identity Center user (AuthScheme=AwsDataZoneIDC): it finds the user's profile in the
 * domain, then asks DataZone for the credentials of the environment. The requests go to
 * https://datazone.REGION.api.aws with the token as a Bearer Authorization.
 */
public class DataZoneCredentials
{
	private DataZoneCredentials()
	{
	}

	/**
	 * Returns the identifier of the signed-in user's profile in the DataZone domain (the "arn"
	 * of the answer, else its "id").
	 *
	 * @throws SqlException when the request fails or the answer has no profile
	 */
	public static String resolveProfile(ConnectionProperties c, String accessToken, String domainId) throws SqlException
	{
		String body = AwsAuth.httpGet(c, endpoint(c) + "/v2/domains/" + AwsAuth.uriEncode(domainId)
				+ "/userProfiles/me?type=SSO", "Bearer " + accessToken);
		String profile = AwsAuth.jsonField(body, "arn");
		if (StringUtils.isNullOrEmpty(profile))
		{
			profile = AwsAuth.jsonField(body, "id");
		}
		if (StringUtils.isNullOrEmpty(profile))
		{
			throw new CredentialException("28000", "Unable to find the DataZone user profile in the domain " + domainId + ".");
		}
		return profile;
	}

	/**
	 * Gets the temporary credentials of a DataZone environment for the user's profile, with the
	 * OAuth access token of the connection (OAuthAccessToken).
	 *
	 * @throws SqlException when the request fails or the answer has no credentials
	 */
	public static TemporaryCredentials getCredentials(ConnectionProperties c, String profileArn, String domainId,
			String environmentId) throws SqlException
	{
		c.getLogger().log(1, LogCategory.AUTHENTICATION, "Requesting DataZone environment credentials for {0}.", profileArn);
		String body = AwsAuth.httpGet(c, endpoint(c) + "/v2/domains/" + AwsAuth.uriEncode(domainId) + "/environments/"
				+ AwsAuth.uriEncode(environmentId) + "/credentials", "Bearer " + c.get("OAuthAccessToken"));
		String accessKey = AwsAuth.jsonField(body, "accessKeyId");
		if (StringUtils.isNullOrEmpty(accessKey))
		{
			throw new CredentialException("28000", "Unable to retrieve the DataZone environment credentials: "
					+ AwsAuth.jsonField(body, "message"));
		}
		return new TemporaryCredentials(accessKey, AwsAuth.jsonField(body, "secretAccessKey"),
				AwsAuth.jsonField(body, "sessionToken"), AwsAuth.parseTime(AwsAuth.jsonField(body, "expiration")));
	}

	/** Returns the DataZone endpoint of the connection's region (us-east-1 when none is set). */
	private static String endpoint(ConnectionProperties c)
	{
		String region = AwsAuth.region(c);
		return "https://datazone." + (StringUtils.isNullOrEmpty(region) ? "us-east-1" : region) + ".api.aws";
	}
}
