package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The procedure GetAdminConsentURL (RSSBUS.AUTHOPS.GETADMINOAUTHAUTHORIZATIONURL): builds the
 * URL that an administrator of an Azure AD tenant opens to grant the application its
 * permissions for the whole tenant. It reads the operation's parameters (CallbackUrl, State),
 * then its properties, then the settings of the connection (OAuthClientId, AzureTenant,
 * CallbackURL), and puts the URL in the output as "URL".
 */
public class GetAdminOAuthAuthorizationUrl implements AuthHandler
{
	/** The host of the Azure AD endpoints. */
	static final String AZURE_LOGIN = "https://login.microsoftonline.com/";

	@Override
	public String getName()
	{
		return "GetAdminConsentURL";
	}

	@Override
	public void handle(Query2 run) throws SqlException
	{
		String clientId = value(run, "OAuthClientId");
		if (clientId == null)
		{
			throw ConfigErrors.missingValue("The OAuthClientId value must be specified.");
		}
		String tenant = value(run, "AzureTenant");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", clientId);
		String callback = value(run, "CallbackUrl");
		AuthorizationUrlHandler.put(params, "redirect_uri", callback != null ? callback : value(run, "redirect_uri"));
		AuthorizationUrlHandler.put(params, "state", value(run, "State"));
		run.getOutput().set("URL", AZURE_LOGIN + (tenant == null ? "common" : tenant) + "/adminconsent?"
				+ AuthorizationUrlHandler.formEncode(params));
	}

	/**
	 * Returns a value: the operation's parameter of the name, else its property, else the setting
	 * of the connection of the name, else null.
	 */
	private static String value(Query2 run, String name)
	{
		String v = AuthorizationUrlHandler.value(run, run.getProperties(), name);
		if (v == null && run.getAttribute("connection") instanceof DatabaseConnection)
		{
			v = ((DatabaseConnection) run.getAttribute("connection")).quoteIdentifier(name);
		}
		return StringUtils.isNullOrEmpty(v) ? null : v;
	}
}
