package ValdeRo;

/**
 * Temporary credentials of one role: an STS AssumeRole request ({@link AwsAuth#assumeRole})
 * signed with the request's AccessKey, SecretKey and SecurityToken.
 */
public class AssumeRoleCredentialsProvider extends CredentialsProviderBase
{
	@Override
	public void resolve(ConnectionProperties props, ResultRow record) throws SqlException
	{
		TemporaryCredentials tc = AwsAuth.assumeRole(props, AwsAuth.region(props), record.getValue("AccessKey"),
		    record.getValue("SecretKey"), record.getValue("SecurityToken"), record.getValue("RoleARN"),
		    record.getValue("ExternalId"));
		accessKey = tc.accessKeyId;
		secretKey = tc.secretAccessKey;
		sessionToken = tc.sessionToken;
		expires = String.valueOf(tc.expiresAtSeconds);
	}
}
