package ValdeRo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The AWS authentication of a connection: it finds the source credentials (the AWSAccessKey and
 * AWSSecretKey properties, the AWS_* environment variables, a profile of the shared credentials
 * file ~/.aws/credentials, or the role of the EC2 instance through the instance metadata) and
 * turns them into temporary credentials with an STS AssumeRole request signed with AWS
 * Signature Version 4. The temporary credentials are set on the connection as _accesskey,
 * _secretkey, _sessiontoken and _expires (seconds since 1970), and given back in the output
 * row "credentialstoken" as the credentials handlers write them.
 */
public class AwsAuth
{
	/** The address of the EC2 instance metadata service. */
	static final String INSTANCE_METADATA = "http://169.254.169.254/latest/meta-data/iam/security-credentials/";

	/** The version of the STS API. */
	private static final String STS_VERSION = "2011-06-15";

	private AwsAuth()
	{
	}

	/** Tells whether the connection signs in with one of the AWS schemes that this class serves. */
	public static boolean isSupported(ConnectionProperties c)
	{
		String scheme = c.get("authscheme");
		return StringUtils.equalsIgnoreCase("AwsIAMRoles", scheme)
				|| StringUtils.equalsIgnoreCase("AwsEC2Roles", scheme)
				|| StringUtils.equalsIgnoreCase("AwsDataZoneIDC", scheme)
				|| StringUtils.equalsIgnoreCase("EKSPodIdentity", scheme);
	}

	/**
	 * Fills the configuration of the sign-in with what it misses, from the connection: the
	 * scheme, region, role ARN, external id and the source credentials (see the class comment).
	 * With AwsEC2Roles the instance credentials are temporary already: they are also set on the
	 * connection as they are.
	 *
	 * @throws SqlException when the credentials file or the instance metadata cannot be read
	 */
	public static void applyDefaults(ResultRow config, ConnectionProperties c) throws SqlException
	{
		setDefault(config, "AuthScheme", c.get("authscheme"));
		setDefault(config, "Region", region(c));
		setDefault(config, "RoleARN", c.get("AWSRoleARN"));
		setDefault(config, "ExternalId", c.get("AWSExternalId"));
		setDefault(config, "AccessKey", c.get("AWSAccessKey"));
		setDefault(config, "SecretKey", c.get("AWSSecretKey"));
		setDefault(config, "SecurityToken", c.get("AWSSessionToken"));
		if (!StringUtils.isNullOrEmpty(config.getValue("AccessKey")))
		{
			return;
		}
		TemporaryCredentials source;
		if (StringUtils.equalsIgnoreCase("AwsEC2Roles", c.get("authscheme")))
		{
			source = fromInstanceMetadata(c);
			setOnConnection(c, source);
		}
		else
		{
			source = fromEnvironment(c);
			if (source == null)
			{
				source = fromProfile(c, profileName(c));
			}
		}
		if (source != null)
		{
			config.set("AccessKey", source.accessKeyId);
			config.set("SecretKey", source.secretAccessKey);
			setDefault(config, "SecurityToken", source.sessionToken);
		}
	}

	/**
	 * Gets temporary credentials for the configuration: an STS AssumeRole of its RoleARN with
	 * its source credentials, or the source credentials as they are when they hold a session
	 * token and no role is given. Sets them on the connection and the output row of the run,
	 * and ends the run.
	 *
	 * @throws SqlException when no credentials are given or STS refuses them
	 */
	public static void fetchTemporaryCredentials(Query2 run, ConnectionProperties c, ResultRow config) throws SqlException
	{
		String accessKey = config.getValue("AccessKey");
		String secretKey = config.getValue("SecretKey");
		String token = config.getValue("SecurityToken");
		if (StringUtils.isNullOrEmpty(accessKey) || StringUtils.isNullOrEmpty(secretKey))
		{
			throw new CredentialException("28000", "No AWS access key and secret key were found to sign in with.");
		}
		String roleArn = config.getValue("RoleARN");
		TemporaryCredentials tc;
		if (StringUtils.isNullOrEmpty(roleArn))
		{
			if (StringUtils.isNullOrEmpty(token))
			{
				throw new CredentialException("28000", "An IAM role ARN (AWSRoleARN) is required to get temporary credentials.");
			}
			tc = new TemporaryCredentials(accessKey, secretKey, token, System.currentTimeMillis() / 1000 + 3600);
		}
		else
		{
			c.getLogger().log(1, LogCategory.AUTHENTICATION, "Assuming the IAM role {0}.", roleArn);
			tc = assumeRole(c, config.getValue("Region"), accessKey, secretKey, token, roleArn, config.getValue("ExternalId"));
		}
		setOnConnection(c, tc);
		long secondsToExpiration = tc.expiresAtSeconds - System.currentTimeMillis() / 1000;
		run.getOutput().set("credentialsexpiresin", StringUtils.valueOf(secondsToExpiration));
		run.getOutput().set("credentialstoken", StringUtils.format("_accesskey={0};_secretkey={1};_sessiontoken={2};_expires={3}",
				new String[] { tc.accessKeyId, tc.secretAccessKey, tc.sessionToken, StringUtils.valueOf(tc.expiresAtSeconds) }));
		run.complete();
	}

	/**
	 * Sends an STS AssumeRole request, presigned in its query with Signature Version 4, and
	 * reads the credentials of its answer.
	 */
	static TemporaryCredentials assumeRole(ConnectionProperties c, String region, String accessKey, String secretKey,
			String sessionToken, String roleArn, String externalId) throws SqlException
	{
		if (StringUtils.isNullOrEmpty(region))
		{
			region = "us-east-1";
		}
		String host = "sts." + region + ".amazonaws.com";
		Date now = new Date();
		String amzDate = utc("yyyyMMdd'T'HHmmss'Z'", now);
		String dateStamp = utc("yyyyMMdd", now);
		String scope = dateStamp + "/" + region + "/sts/aws4_request";

		TreeMap<String, String> query = new TreeMap<String, String>();
		query.put("Action", "AssumeRole");
		query.put("Version", STS_VERSION);
		query.put("RoleArn", roleArn);
		query.put("RoleSessionName", "cdata-" + (now.getTime() / 1000));
		query.put("DurationSeconds", "3600");
		if (!StringUtils.isNullOrEmpty(externalId))
		{
			query.put("ExternalId", externalId);
		}
		query.put("X-Amz-Algorithm", "AWS4-HMAC-SHA256");
		query.put("X-Amz-Credential", accessKey + "/" + scope);
		query.put("X-Amz-Date", amzDate);
		query.put("X-Amz-Expires", "300");
		query.put("X-Amz-SignedHeaders", "host");
		if (!StringUtils.isNullOrEmpty(sessionToken))
		{
			query.put("X-Amz-Security-Token", sessionToken);
		}
		StringBuilder canonicalQuery = new StringBuilder();
		for (java.util.Map.Entry<String, String> e : query.entrySet())
		{
			if (canonicalQuery.length() > 0)
			{
				canonicalQuery.append('&');
			}
			canonicalQuery.append(uriEncode(e.getKey())).append('=').append(uriEncode(e.getValue()));
		}
		String canonicalRequest = "GET\n/\n" + canonicalQuery + "\nhost:" + host + "\n\nhost\n" + StringUtils.toHex(sha256(""));
		String stringToSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + StringUtils.toHex(sha256(canonicalRequest));
		byte[] key = hmac(StringUtils.getBytes("AWS4" + secretKey, "UTF-8"), dateStamp);
		key = hmac(key, region);
		key = hmac(key, "sts");
		key = hmac(key, "aws4_request");
		String signature = StringUtils.toHex(hmac(key, stringToSign));

		String body = httpGet(c, "https://" + host + "/?" + canonicalQuery + "&X-Amz-Signature=" + signature, null);
		String accessKeyId = xmlField(body, "AccessKeyId");
		if (StringUtils.isNullOrEmpty(accessKeyId))
		{
			throw new CredentialException("28000", "Unable to retrieve temporary credentials with Role: [" + roleArn + "]: "
					+ xmlField(body, "Code") + " " + xmlField(body, "Message"));
		}
		return new TemporaryCredentials(accessKeyId, xmlField(body, "SecretAccessKey"), xmlField(body, "SessionToken"),
				parseTime(xmlField(body, "Expiration")));
	}

	/** Reads the credentials of the role of the EC2 instance from the instance metadata. */
	static TemporaryCredentials fromInstanceMetadata(ConnectionProperties c) throws SqlException
	{
		c.getLogger().log(1, LogCategory.AUTHENTICATION, "Requesting the EC2 instance role credentials.");
		String role = httpGet(c, INSTANCE_METADATA, null).trim();
		int eol = role.indexOf('\n');
		if (eol > 0)
		{
			role = role.substring(0, eol).trim();
		}
		if (role.length() == 0)
		{
			throw new CredentialException("28000", "The EC2 instance has no IAM role.");
		}
		String body = httpGet(c, INSTANCE_METADATA + role, null);
		String accessKey = jsonField(body, "AccessKeyId");
		if (StringUtils.isNullOrEmpty(accessKey))
		{
			throw new CredentialException("28000", "Unable to read the EC2 instance role credentials: " + jsonField(body, "Code"));
		}
		return new TemporaryCredentials(accessKey, jsonField(body, "SecretAccessKey"), jsonField(body, "Token"),
				parseTime(jsonField(body, "Expiration")));
	}

	/** Reads AWS_ACCESS_KEY_ID, AWS_SECRET_ACCESS_KEY and AWS_SESSION_TOKEN; null when the keys are not set. */
	static TemporaryCredentials fromEnvironment(ConnectionProperties c)
	{
		String accessKey = ConfigParser.getEnvironmentVariable("AWS_ACCESS_KEY_ID", null, c.getLogger());
		String secretKey = ConfigParser.getEnvironmentVariable("AWS_SECRET_ACCESS_KEY", null, c.getLogger());
		if (StringUtils.isNullOrEmpty(accessKey) || StringUtils.isNullOrEmpty(secretKey))
		{
			return null;
		}
		return new TemporaryCredentials(accessKey, secretKey,
				ConfigParser.getEnvironmentVariable("AWS_SESSION_TOKEN", null, c.getLogger()), 0);
	}

	/** Returns the profile to read: the AWSProfile property, else AWS_PROFILE, else "default". */
	static String profileName(ConnectionProperties c)
	{
		String profile = c.get("AWSProfile");
		if (StringUtils.isNullOrEmpty(profile))
		{
			profile = ConfigParser.getEnvironmentVariable("AWS_PROFILE", "default", c.getLogger());
		}
		return profile;
	}

	/**
	 * Reads a profile of the shared credentials file (AWS_SHARED_CREDENTIALS_FILE, else
	 * ~/.aws/credentials): its aws_access_key_id, aws_secret_access_key and aws_session_token.
	 * Returns null when the file or the profile does not exist.
	 */
	static TemporaryCredentials fromProfile(ConnectionProperties c, String profile) throws SqlException
	{
		String path = ConfigParser.getEnvironmentVariable("AWS_SHARED_CREDENTIALS_FILE", null, c.getLogger());
		File file = StringUtils.isNullOrEmpty(path)
				? new File(new File(System.getProperty("user.home"), ".aws"), "credentials") : new File(path);
		if (!file.isFile())
		{
			return null;
		}
		java.util.List<String> lines;
		try
		{
			lines = Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new CredentialException("28000", "Unable to read the AWS credentials file " + file + ": " + e.getMessage());
		}
		String section = null;
		String accessKey = null;
		String secretKey = null;
		String token = null;
		for (String line : lines)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
			{
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]"))
			{
				section = line.substring(1, line.length() - 1).trim();
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0 || !profile.equals(section))
			{
				continue;
			}
			String name = line.substring(0, eq).trim().toLowerCase();
			String value = line.substring(eq + 1).trim();
			if (name.equals("aws_access_key_id"))
			{
				accessKey = value;
			}
			else if (name.equals("aws_secret_access_key"))
			{
				secretKey = value;
			}
			else if (name.equals("aws_session_token"))
			{
				token = value;
			}
		}
		if (StringUtils.isNullOrEmpty(accessKey) || StringUtils.isNullOrEmpty(secretKey))
		{
			return null;
		}
		return new TemporaryCredentials(accessKey, secretKey, token, 0);
	}

	/** Returns the region of the connection (AWSRegion, resolved from a region name), or null. */
	static String region(ConnectionProperties c)
	{
		String region = c.get("AWSRegion");
		if (StringUtils.isNullOrEmpty(region))
		{
			return null;
		}
		String code = AwsRegions.resolve(region);
		return StringUtils.isNullOrEmpty(code) ? region : code;
	}

	/** Sets temporary credentials on the connection as _accesskey, _secretkey, _sessiontoken and _expires. */
	static void setOnConnection(ConnectionProperties c, TemporaryCredentials tc)
	{
		c.set("_accesskey", tc.accessKeyId);
		c.set("_secretkey", tc.secretAccessKey);
		c.set("_sessiontoken", tc.sessionToken);
		c.set("_expires", StringUtils.valueOf(tc.expiresAtSeconds));
	}

	/**
	 * Sends a GET request with the connection's timeout and returns the body of the answer.
	 *
	 * @param authorization the value of the Authorization header, or null
	 * @throws SqlException when the request fails or the status is an error
	 */
	static String httpGet(ConnectionProperties c, String url, String authorization) throws SqlException
	{
		HttpRequestConfig request = ConfigParser.createHttpRequestConfig(c);
		request.setUrl(url);
		request.setAuthorization(authorization);
		HttpClient client = new HttpClient(request);
		try
		{
			client.execute("GET");
			String body = client.getResponse().getBody();
			return body == null ? "" : body;
		}
		finally
		{
			client.close();
		}
	}

	/** Returns the text of the first element of the name in an XML answer, or null. */
	static String xmlField(String xml, String name)
	{
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&") : null;
	}

	/** Returns the value (text or number) of the first member of the name in a JSON answer, or null. */
	static String jsonField(String json, String name)
	{
		Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+)").matcher(json);
		if (!m.find())
		{
			return null;
		}
		if (m.group(2) == null)
		{
			return m.group(1);
		}
		return m.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
	}

	/**
	 * Reads a time of an AWS answer as seconds since 1970: ISO 8601 ("2026-01-02T03:04:05Z"),
	 * or a number of seconds (with a fraction) since 1970.
	 */
	static long parseTime(String value) throws SqlException
	{
		if (StringUtils.isNullOrEmpty(value))
		{
			throw new CredentialException("28000", "The AWS answer has no expiration time.");
		}
		try
		{
			if (value.indexOf('T') > 0)
			{
				return Instant.parse(value.replace("UTC", "Z")).getEpochSecond();
			}
			return (long) Double.parseDouble(value);
		}
		catch (RuntimeException e)
		{
			throw new CredentialException("28000", "Bad expiration time in the AWS answer: " + value);
		}
	}

	/** Encodes a text as Signature Version 4 asks: all but A-Z a-z 0-9 - _ . ~ as %XX of UTF-8. */
	static String uriEncode(String text)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : StringUtils.getBytes(text, "UTF-8"))
		{
			int ch = b & 0xFF;
			if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
					|| ch == '-' || ch == '_' || ch == '.' || ch == '~')
			{
				sb.append((char) ch);
			}
			else
			{
				sb.append('%').append(Character.toUpperCase(Character.forDigit(ch >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(ch & 0xF, 16)));
			}
		}
		return sb.toString();
	}

	private static String utc(String pattern, Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static void setDefault(ResultRow config, String name, String value)
	{
		if (StringUtils.isNullOrEmpty(config.getValue(name)) && !StringUtils.isNullOrEmpty(value))
		{
			config.set(name, value);
		}
	}

	/** The HMAC-SHA256 of a UTF-8 text (as RdsIamTokenSigner computes it). */
	private static byte[] hmac(byte[] key, String data)
	{
		HashEngine hmac = new HashEngine();
		hmac.setAlgorithm(13);
		hmac.setEncoded(false);
		hmac.setKey(key);
		hmac.setData(StringUtils.getBytes(data, "UTF-8"));
		hmac.compute();
		return hmac.getResult();
	}

	private static byte[] sha256(String text)
	{
		HashEngine hash = new HashEngine();
		hash.setAlgorithm(2);
		hash.setEncoded(false);
		hash.setText(text);
		hash.compute();
		return hash.getResult();
	}
}
