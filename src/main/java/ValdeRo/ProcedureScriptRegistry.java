/*
 * Serves stored-procedure script text and procedure lists by database type. Two static tables,
 * keyed by the upper-cased type name, are filled once in the static initializer. forDatabase
 * builds an instance whose fields point at the tables for that type, or at fresh empty tables for
 * an unknown type. Instance lookups upper-case the script name, so names match regardless of case.
 * getDefault is forDatabase for PostgreSQL.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ProcedureScriptRegistry
{
  /**
   * Maps an upper-cased database type to its script table. Each script table maps an upper-cased
   * file name, such as GETOAUTHACCESSTOKEN.RSB, to its XML script text.
   */
  private static Hashtable<String, Hashtable<String, String>> scriptsByDatabase = new Hashtable();
  
  /**
   * Maps an upper-cased database type to its procedure list. initProcedures registers the list
   * before any scripts are added.
   */
  private static Hashtable<String, List<String[]>> proceduresByDatabase = new Hashtable();
  /**
   * Empty default table, kept for an unknown type. For a known type, forDatabase replaces it with
   * the shared static table.
   */
  private Hashtable<String, String> scripts = new Hashtable();
  private List<String[]> procedures = new ArrayList();
  
  /**
   * The constructor is private, so instances come only from forDatabase and getDefault.
   */
  private ProcedureScriptRegistry() {}
  
  public String getScript(String name)
  {
    String script = null;
    // A null or empty name gives null without touching the table.
    if ((name != null) && (name.length() > 0))
    {
      // Keys are stored upper-cased, so "sys_activatelicense.rsb" becomes
      // "SYS_ACTIVATELICENSE.RSB" and is found. The extension is part of the key, so
      // "sys_activatelicense" on its own returns null.
      name = name.toUpperCase();
      if (this.scripts.containsKey(name)) {
        script = (String)this.scripts.get(name);
      }
    }
    return script;
  }
  
  public List<String[]> getProcedures()
  {
    // Returns the list itself. For a known type this is the static list shared by every registry
    // of that type, so changes made through it are seen by all of them.
    return this.procedures;
  }
  
  public boolean hasScript(String name)
  {
    // A name counts as present exactly when getScript finds text for it, with the same
    // upper-casing and null handling.
    return getScript(name) != null;
  }
  
  public String[] getScriptNames()
  {
    // Hashtable enumeration order is unspecified, so names come back in no fixed order. Each name
    // keeps its extension, for example SYS_EXTENSIONCOLUMNS.RSD.
    Enumeration keysEnum = this.scripts.keys();
    String[] names = new String[this.scripts.size()];
    int i = 0;
    while (keysEnum.hasMoreElements()) {
      names[(i++)] = ((String)keysEnum.nextElement());
    }
    return names;
  }
  
  public static ProcedureScriptRegistry getDefault()
    throws SqlException
  {
    // Same as forDatabase("PostgreSQL"), which upper-cases to the only key registered in the
    // static initializer.
    return forDatabase("PostgreSQL");
  }
  
  public static boolean isSupported(String dbType)
  {
    // The check ignores case: "postgresql" and "PostgreSQL" both become "POSTGRESQL" and match. A
    // null type makes toUpperCase throw NullPointerException.
    dbType = dbType.toUpperCase();
    return scriptsByDatabase.containsKey(dbType);
  }
  
  public static ProcedureScriptRegistry forDatabase(String dbType)
    throws SqlException
  {
    dbType = dbType.toUpperCase();
    
    // Each call makes a new instance, but for a known type its two fields refer to the shared
    // static tables, not to copies of them.
    ProcedureScriptRegistry registry = new ProcedureScriptRegistry();
    // For an unknown type this check fails, and the caller gets a registry with empty tables
    // instead of an exception.
    if (scriptsByDatabase.containsKey(dbType))
    {
      registry.scripts = ((Hashtable)scriptsByDatabase.get(dbType));
      // The procedure list is looked up under the same key, which initProcedures registered for
      // the one type that has scripts.
      registry.procedures = ((List)proceduresByDatabase.get(dbType));
    }
    return registry;
  }
  
  /**
   * Runs once when the class loads. It runs after the two static table fields above are
   * initialized, because static initializers run in textual order; moving this block above them
   * would leave the tables null.
   */
  static
  {
    initProcedures();
    
    Hashtable<String, String> scripts = new Hashtable();
    // The script table is registered before it is filled. Because the same Hashtable instance is
    // stored, the puts below still reach the registry.
    scriptsByDatabase.put("PostgreSQL".toUpperCase(), scripts);
    
    Object defs = null;
    // Each value is a complete XML script: an info element describing its inputs and outputs,
    // followed by elements that set attributes and then push or call a named operation. This first
    // script pushes its operation directly, without setting an operation attribute.
    scripts.put("GETADMINCONSENTURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetAdminConsentURL\" description=\"Gets the admin consent URL that must be opened separately by an admin of a given domain to grant access to your application. Only needed when using custom OAuth credentials.\"><input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Reply URL in the Azure AD app settings.\" /><input name=\"State\" description=\"The same value for state that you sent when you requested the authorization code.\" /><input name=\"*\" /><output name=\"URL\" desc=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /></rsb:info><rsb:push op=\"authGetAdminOAuthAuthorizationURL\" /></rsb:script>");
    // This script and the refresh script set an operation attribute and then push to
    // authAuthProcedureExecutor. The authorization-URL script below instead wraps its push inside
    // a call element.
    scripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from Azure Active Directory.\"><input name=\"AuthMode\" description=\"\" values=\"APP,WEB\" default=\"APP\" /><input name=\"Verifier\" description=\"A verifier returned by the service that must be input to return the access token. Needed only when using the Web auth mode. Obtained by navigating to the URL returned in GetOAuthAuthorizationUrl.\" /><input name=\"Scope\" description=\"\" default=\"https://ossrdbms-aad.database.windows.net/.default offline_access\" /><input name=\"CallbackUrl\" description=\"\" default=\"\" /><input name=\"State\" description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the AzureDataCatalog authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" /><input name=\"Prompt\" description=\"Defaults to 'select_account' which prompts the user to select account while authenticating. If set to 'None', the user will not be prompted.\" /><input name=\"AccessType\" desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true /><input name=\"*\" /><output name=\"OAuthAccessToken\" description='The authentication token returned from Azure Active Directory. This can be used in subsequent calls to other operations for this particular service.' /><output name=\"OAuthRefreshToken\" description='This is the same as the access token.' /><output name=\"ExpiresIn\" description='The remaining lifetime on the access token. -1 denotes that it will not expire.' default=\"3000\" /></rsb:info><rsb:set attr=\"operation\" value=\"GetOAuthAccessToken\" /><rsb:push op=\"authAuthProcedureExecutor\" /></rsb:script>");
    scripts.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationUrl\" description=\"Gets an authorization URL from the data source. The authorization URL can be used to generate a verifier required to obtain the OAuth token.\"><input name=\"CallbackURL\" description=\"The URL the user will be redirected to after authorizing your application.\" /><input name=\"Scope\" description=\"\" default=\"https://ossrdbms-aad.database.windows.net/.default offline_access\" /><input name=\"State\" desc=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to Dynamics authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" /><input name=\"Prompt\" description=\"Defaults to 'select_account' which prompts the user to select account while authenticating. If set to 'None', the user will not be prompted.\" /><input name=\"AccessType\" desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to OFFLINE. If your application needs to refresh access tokens when the user is not present at the browser, then use OFFLINE. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" Values=\"ONLINE,OFFLINE\" default=\"OFFLINE\" required=true /><input name=\"*\" /><output name=\"Url\" description=\"The authorization url that will need to be opened for the user to authorize your app.\" /></rsb:info><rsb:set attr=\"operation\" value=\"GetOAuthAuthorizationUrl\" /><rsb:call op=\"authAuthProcedureExecutor\"><rsb:push /></rsb:call></rsb:script>");
    // Before setting the operation and pushing, the refresh script fixes the grant type input to
    // REFRESH and the auth mode to WEB.
    scripts.put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with Azure Active Directory.\"><input name=\"OAuthRefreshToken\" desc=\"Set this to the token value that expired.\" required=\"true\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc='The authentication token returned from Azure Active Directory. This can be used in subsequent calls to other operations for this particular service.' /><output name=\"OAuthRefreshToken\" desc='This is the same as the access token.' /><output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' /></rsb:info><rsb:set attr=\"_input.GrantType\" value=\"REFRESH\" /><rsb:set attr=\"authMode\" value=\"WEB\" /><rsb:set attr=\"operation\" value=\"RefreshOAuthAccessToken\" /><rsb:push op=\"authAuthProcedureExecutor\" /></rsb:script>");
    
    // The SYS_ scripts are flagged hidden in their info element. Activation and trial installation
    // both push to coreInstallLicense, each with a different set of inputs.
    scripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    scripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
    scripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    
    // The .RSD entry differs from the others: it declares one string attribute, is marked
    // internal, and has no push or call, so it carries only column metadata.
    scripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
  }
  
  /**
   * Creates the PostgreSQL procedure list, registers it under the upper-cased key, then passes
   * that same list object to populateProcedures.
   */
  private static void initProcedures()
  {
    List<String[]> procs = new ArrayList();
    proceduresByDatabase.put("PostgreSQL".toUpperCase(), procs);
    
    populateProcedures(procs);
  }
  
  /**
   * Adds nothing, so the registered list stays empty and getProcedures returns an empty list for
   * PostgreSQL.
   */
  private static void populateProcedures(List<String[]> list) {}
}
