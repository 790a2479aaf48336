package ValdeRo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;

/**
 * Gets a Google OAuth 2.0 access token (for AlloyDB / Cloud SQL logins) from Google's token
 * endpoint unless the settings give another. With oauth_use_jwt (a service account), it sends a
 * JWT bearer assertion signed (RS256) with the key of OAuthJWTCert: a Google JSON key file
 * (OAuthJWTCertType GOOGLEJSON, its client_email is the issuer), a PEM PKCS#8 key (PEMKEY_FILE,
 * PEMKEY_BLOB) or a PKCS#12 file (PFXFILE, with OAuthJWTCertPassword); OAuthJWTIssuer gives the
 * issuer of the other kinds, OAuthJWTSubject the user to act as. The other grants are those of
 * {@link AccessTokenHandler}; scopes given with commas are sent with spaces.
 */
public class GcpAccessTokenHandler extends AccessTokenHandler
{
	/** Google's token endpoint (also the audience of the assertion). */
	public static final String TOKEN_URL = "https://oauth2.googleapis.com/token";

	/** Lifetime of an assertion, in seconds. */
	private static final long ASSERTION_LIFETIME = 3600;

	@Override
	protected String defaultTokenUrl()
	{
		return TOKEN_URL;
	}

	@Override
	protected boolean grantParameters(Query2 run, ResultRow props, Map<String, String> params) throws SqlException
	{
		String scope = AuthorizationUrlHandler.value(run, props, "Scope");
		if (!StringUtils.toBoolean(props.get("oauth_use_jwt"), false))
		{
			AuthorizationUrlHandler.put(params, "scope", scope == null ? null : scope.replace(',', ' ').trim());
			return false;
		}
		String audience = StringUtils.ifEmpty(AuthorizationUrlHandler.value(run, props, "OAuthAccessTokenURL"), TOKEN_URL);
		params.put("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer");
		params.put("assertion", assertion(props, scope == null ? "" : scope.replace(',', ' ').trim(), audience));
		return true;
	}

	/**
	 * Builds the signed JWT assertion of a service account.
	 *
	 * @throws SqlException (28000) when the key is missing or cannot be read
	 */
	static String assertion(ResultRow props, String scope, String audience) throws SqlException
	{
		String cert = props.get("OAuthJWTCert");
		if (StringUtils.isNullOrEmpty(cert))
		{
			throw ConfigErrors.missingValue("The OAuthJWTCert value must be specified.");
		}
		String type = StringUtils.ifEmpty(props.get("OAuthJWTCertType"), "GOOGLEJSON").toUpperCase();
		String issuer = props.get("OAuthJWTIssuer");
		String keyId = null;
		PrivateKey key;
		try
		{
			if (type.startsWith("PFX") || type.startsWith("PKCS12"))
			{
				byte[] data = type.endsWith("BLOB") ? Base64.getMimeDecoder().decode(cert) : Files.readAllBytes(new File(cert).toPath());
				key = pkcs12Key(data, props.get("OAuthJWTCertPassword"));
			}
			else
			{
				String text = type.endsWith("BLOB") || cert.trim().startsWith("{") || cert.trim().startsWith("-----")
						? cert : new String(Files.readAllBytes(new File(cert).toPath()), StandardCharsets.UTF_8);
				if (type.equals("GOOGLEJSON") || text.trim().startsWith("{"))
				{
					JsonReader json = new JsonReader();
					json.setFlag(true);
					json.setName(text);
					json.readStart();
					text = field(json, "private_key");
					keyId = field(json, "private_key_id");
					if (StringUtils.isNullOrEmpty(issuer))
					{
						issuer = field(json, "client_email");
					}
					if (text == null)
					{
						throw ConfigErrors.missingValue("The JSON key of OAuthJWTCert has no private_key.");
					}
				}
				key = pemKey(text);
			}
		}
		catch (IOException e)
		{
			throw new SqlException(ConfigErrors.INVALID_AUTHORIZATION, "Cannot read the OAuthJWTCert key: " + e.getMessage(), e);
		}
		catch (GeneralSecurityException e)
		{
			throw new SqlException(ConfigErrors.INVALID_AUTHORIZATION, "Cannot load the OAuthJWTCert key: " + e.getMessage(), e);
		}
		if (StringUtils.isNullOrEmpty(issuer))
		{
			throw ConfigErrors.missingValue("The OAuthJWTIssuer value must be specified.");
		}
		long now = System.currentTimeMillis() / 1000;
		String header = "{\"alg\":\"RS256\",\"typ\":\"JWT\"" + (keyId == null ? "" : ",\"kid\":" + quote(keyId)) + "}";
		String subject = props.get("OAuthJWTSubject");
		String claims = "{\"iss\":" + quote(issuer) + ",\"scope\":" + quote(scope) + ",\"aud\":" + quote(audience)
				+ (StringUtils.isNullOrEmpty(subject) ? "" : ",\"sub\":" + quote(subject))
				+ ",\"iat\":" + now + ",\"exp\":" + (now + ASSERTION_LIFETIME) + "}";
		Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
		String signingInput = b64.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
				+ b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
		try
		{
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(key);
			signer.update(signingInput.getBytes(StandardCharsets.US_ASCII));
			return signingInput + "." + b64.encodeToString(signer.sign());
		}
		catch (GeneralSecurityException e)
		{
			throw new SqlException(ConfigErrors.INVALID_AUTHORIZATION, "Cannot sign the JWT assertion: " + e.getMessage(), e);
		}
	}

	/** Reads an RSA private key from PEM text (PKCS#8, "BEGIN PRIVATE KEY"). */
	static PrivateKey pemKey(String pem) throws GeneralSecurityException
	{
		int begin = pem.indexOf("-----BEGIN PRIVATE KEY-----");
		int end = pem.indexOf("-----END PRIVATE KEY-----");
		if (begin < 0 || end < begin)
		{
			throw new GeneralSecurityException("the key is not a PEM PKCS#8 private key");
		}
		String body = pem.substring(begin + "-----BEGIN PRIVATE KEY-----".length(), end);
		byte[] der = Base64.getMimeDecoder().decode(body.replace("\\n", "\n"));
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	/** Reads the first private key of a PKCS#12 store. */
	static PrivateKey pkcs12Key(byte[] data, String password) throws GeneralSecurityException, IOException
	{
		char[] pw = password == null ? new char[0] : password.toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(data), pw);
		for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements();)
		{
			Key key = store.getKey(aliases.nextElement(), pw);
			if (key instanceof PrivateKey)
			{
				return (PrivateKey) key;
			}
		}
		throw new GeneralSecurityException("the PKCS#12 store has no private key");
	}

	private static String field(JsonReader json, String name)
	{
		String path = "/json/" + name;
		if (!json.hasAttribute(path))
		{
			return null;
		}
		json.setPrefix(path);
		return json.getTextValue();
	}

	/** Writes a text as a JSON string. */
	private static String quote(String s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
			{
				sb.append('\\').append(c);
			}
			else if (c < 0x20)
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
