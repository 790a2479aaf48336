/*
 * Fetches temporary credentials over HTTP from a container credentials endpoint. The URL comes
 * from an environment variable or, failing that, a connection property. resolveCredentials gathers
 * the URL and an optional authorization token read from a file, configures and runs a GET request,
 * and hands the JSON body to parseCredentials. parseCredentials either throws the endpoint's own
 * error or builds TemporaryCredentials through the two field readers.
 */
package ValdeRo;

/**
 * Resolves credentials from the container agent at the EKS Pod Identity endpoint.
 */
public class EksPodIdentityCredentials {

	/**
	 * For both the URL and the token file, the environment variable wins over the connection
	 * property. A missing URL is an error, while a missing token file only means the request is
	 * sent without an authorization value.
	 */
	public static TemporaryCredentials resolveCredentials(ConnectionProperties connectionProperties) throws SqlException {

		connectionProperties.getLogger().log(1, LogCategory.AUTHENTICATION, "Attempting EKS Pod Identity credential retrieval.");

		String fullUri = ConfigParser.getEnvironmentVariable("AWS_CONTAINER_CREDENTIALS_FULL_URI", null, connectionProperties.getLogger());
		if (StringUtilities.isNullOrEmpty(fullUri)) {
			fullUri = connectionProperties.getProperty("AWSContainerCredentialsFullURI");
		}

		if (StringUtilities.isNullOrEmpty(fullUri)) {
			throw ErrorFactory.create(new ErrorMessage.Builder()
					.message("EKS Pod Identity requires the AWS_CONTAINER_CREDENTIALS_FULL_URI environment variable " +
							"or the AWSContainerCredentialsFullURI connection property to be set.")
					.build());
		}

		// The authorization token is read from a file.
		String authTokenFile = ConfigParser.getEnvironmentVariable("AWS_CONTAINER_AUTHORIZATION_TOKEN_FILE", null, connectionProperties.getLogger());
		if (StringUtilities.isNullOrEmpty(authTokenFile)) {
			authTokenFile = connectionProperties.getProperty("AWSContainerAuthorizationTokenFile");
		}

		String token = null;
		if (!StringUtilities.isNullOrEmpty(authTokenFile)) {
			connectionProperties.getLogger().log(1, LogCategory.AUTHENTICATION, "Reading EKS Pod Identity authorization token from file.");
			// The diskio permission is checked before the token file is read.
			connectionProperties.checkPermission("diskio", "EKSPodIdentityAuthHelper");

			token = StringUtilities.readFile(authTokenFile);

			// A file whose content is null or empty raises an error rather than falling back to a
			// request without a token.
			if (StringUtilities.isNullOrEmpty(token)) {
				throw ErrorFactory.create(new ErrorMessage.Builder()
						.message("Failed to read the EKS Pod Identity authorization token from file: " + authTokenFile)
						.build());
			}

			// Trimming removes surrounding whitespace such as a trailing newline in the file,
			// which would otherwise be sent as part of the authorization value.
			token = StringUtilities.trim(token);
		}

		connectionProperties.getLogger().log(1, LogCategory.AUTHENTICATION, "Requesting credentials from EKS Pod Identity endpoint.");

		HttpRequestConfig requestConfig = ConfigParser.createHttpRequestConfig(connectionProperties);
		requestConfig.setUrl(fullUri);
		if (!StringUtilities.isNullOrEmpty(token)) {
			requestConfig.setAuthorization(token);
		}
		// With HTTP errors ignored, an error response body still reaches parseCredentials, which
		// turns its Code and Message into the exception.
		requestConfig.setIgnoreHttpErrors(true);
		requestConfig.setJsonResponse(true);

		// Registers the three secret credential fields for masking and the two error fields as
		// error paths of the JSON response.
		requestConfig.getMaskedFields().add("AccessKeyId");
		requestConfig.getMaskedFields().add("SecretAccessKey");
		requestConfig.getMaskedFields().add("Token");
		requestConfig.addErrorPath("/json/Code");
		requestConfig.addErrorPath("/json/Message");

		// Declared outside the try so the finally block can close the client whether execute or
		// parsing throws; the null check covers a constructor that throws.
		HttpClient httpClient = null;
		try {
			httpClient = new HttpClient(requestConfig);
			HttpResponse httpResponse = new HttpResponse();

			httpClient.setResponse(httpResponse);
			httpClient.execute("GET");

			return parseCredentials(httpResponse.getBody());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
	}

	/**
	 * An error object is recognized only when both Code and Message are present. Otherwise
	 * AccessKeyId, SecretAccessKey and Expiration are required, and the session token comes from
	 * SessionToken or, if that is null or empty, from Token.
	 */
	private static TemporaryCredentials parseCredentials(String response) throws SqlException {
		JsonReader jsonReader = new JsonReader();
		jsonReader.setFlag(true);
		jsonReader.setName(response);
		jsonReader.readStart();

		String prefix = "/json/";

		// The endpoint reported an error.
		if (jsonReader.hasAttribute(prefix + "Code") && jsonReader.hasAttribute(prefix + "Message")) {
			// Each value is read by first selecting its path with setPrefix and then fetching it
			// with getPrefix, the same pattern the field readers use.
			jsonReader.setPrefix(prefix + "Code");
			String code = StringUtilities.unescape(jsonReader.getPrefix(), true);
			jsonReader.setPrefix(prefix + "Message");
			String message = StringUtilities.unescape(jsonReader.getPrefix(), true);
			throw ErrorFactory.create(new ErrorMessage.Builder()
					.message("EKS Pod Identity credential retrieval failed: [" + code + "] " + message)
					.detail("exception.code", code)
					.build());
		}

		String accessKeyID = readRequiredField(jsonReader, prefix, "AccessKeyId", "Unable to retrieve the AccessKeyID.");
		String secretAccessKeyID = readRequiredField(jsonReader, prefix, "SecretAccessKey", "Unable to retrieve the SecretAccessKey.");
		String expirationTime = readRequiredField(jsonReader, prefix, "Expiration", "Unable to retrieve the Expiration time.");

		// Ensure token is not empty, check SessionToken and Token field.
		String sessionToken = readOptionalField(jsonReader, prefix, "SessionToken");
		if (StringUtilities.isNullOrEmpty(sessionToken)) {
			sessionToken = readOptionalField(jsonReader, prefix, "Token");
		}
		if (StringUtilities.isNullOrEmpty(sessionToken)) {
			throw ErrorMessages.newError("Unable to retrieve the SessionToken.");
		}

		// Expiration must match the yyyy-MM-dd'T'HH:mm:ssZ pattern; getTime turns the parsed
		// timestamp into the long expiry passed to TemporaryCredentials.
		long expirationEpoch = TimestampValue.parse(expirationTime, "yyyy-MM-dd'T'HH:mm:ssZ").getTime();

		return new TemporaryCredentials(accessKeyID, secretAccessKeyID, sessionToken, expirationEpoch);
	}

	/**
	 * Returns the unescaped value at prefix plus name, or throws an error carrying missingMessage
	 * when that path is absent. A present but empty value is returned as is.
	 */
	private static String readRequiredField(JsonReader jsonReader, String prefix, String name, String missingMessage) throws SqlException {
		if (jsonReader.hasAttribute(prefix + name)) {
			jsonReader.setPrefix(prefix + name);
			return StringUtilities.unescape(jsonReader.getPrefix(), true);
		}
		throw ErrorFactory.create(new ErrorMessage.Builder().message(missingMessage).build());
	}

	/**
	 * Same lookup as readRequiredField, but an absent path yields null so the caller can try
	 * another field name.
	 */
	private static String readOptionalField(JsonReader jsonReader, String prefix, String name) {
		if (jsonReader.hasAttribute(prefix + name)) {
			jsonReader.setPrefix(prefix + name);
			return StringUtilities.unescape(jsonReader.getPrefix(), true);
		}
		return null;
	}
}
