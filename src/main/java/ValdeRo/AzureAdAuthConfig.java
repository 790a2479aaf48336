/*
 * Builds the OAuth settings for signing in to Azure AD or an ADFS server: it picks authorize,
 * token and refresh URLs, the tenant, and the resource or scope, then sets the request parameters
 * and the grant type. The constructor fills the static URL templates for the chosen Azure
 * environment and resolves URLs for the default tenant. loadConfig then reads tenant, ADFS server
 * and resource, resolves the URLs again and hands off to the superclass. applyConfig runs
 * afterwards to turn those fields into config entries and a grant type, and validate checks that
 * the client credentials the chosen grant needs are present.
 */
package ValdeRo;

public class AzureAdAuthConfig extends OAuthSettings {

    /**
     * AzureAD Endpoint
     */
    public static String[] authorizeUrls =
            new String[] {
                "https://login.microsoftonline.com/{0}/oauth2/authorize",
                "https://login.microsoftonline.com/{0}/oauth2/v2.0/authorize",
                // ADFS urls
                "{0}/adfs/oauth2/authorize"
            };

    public static String[] tokenUrls =
            new String[] {
                "https://login.microsoftonline.com/{0}/oauth2/token",
                "https://login.microsoftonline.com/{0}/oauth2/v2.0/token",
                // ADFS urls
                "{0}/adfs/oauth2/token"
            };

    /**
     * Formatted into refreshTokenUrl; it holds the same entries as tokenUrls.
     */
    public static String[] tokenUrlsFallback =
            new String[] {
                "https://login.microsoftonline.com/{0}/oauth2/token",
                "https://login.microsoftonline.com/{0}/oauth2/v2.0/token",
                // ADFS urls
                "{0}/adfs/oauth2/token"
            };

    /**
     * Has only a v1 and a v2.0 entry, because resolveUrls reads it only when no ADFS server is
     * set.
     */
    public static String[] adminConsentUrls =
            new String[] {
                "https://login.microsoftonline.com/{0}/adminconsent",
                "https://login.microsoftonline.com/{0}/v2.0/adminconsent"
            };

    public static String adfsServerProperty = "ADFSServer";

    public static String apiVersionProperty = "ApiVersion";

    public static String includeNavigationPropertiesProperty = "IncludeNavigationProperties";

    public static String azureTenantProperty = "AzureTenant";

    public static String tenantProperty = "Tenant";

    public static String useDeprecatedTenantProperty = "UseDeprecatedTenant";

    public static String localhostRedirectUri = "http://localhost:33333";

    /** The ADFS server. */
    public String adfsServer = null;

    /** The remote service resource id being targeted. */
    public String resource = null;

    /** The Azure AD tenant. */
    public String tenant = "common";

    /**
     * Filled only when the endpoint version is "2.0"; otherwise resource is used.
     */
    public String scope = null;

    /**
     * When true, resolveUrls points the authorize URL at admin consent, and applyConfig sets the
     * CODE grant without adding offline_access.
     */
    private boolean forceAuthCode = false;

    /**
     * Only the value "2.0" (any case) matters; it selects index 1 of the URL templates.
     */
    private String oauthEndpointVersion;

    /**
     * Read from the login config in loadConfig and used to choose the grant type and the PKCE
     * check.
     */
    private String authScheme;

    /**
     * Creates a new config object.
     *
     * @param oauthScope       resource used with endpoint versions other than 2.0.
     * @param connectionProps  the config object.
     */
    public AzureAdAuthConfig(String oauthScope, ResultRow connectionProps)
            throws SqlException {
        String oauthEndpointVersion = connectionProps.get("oauthendpointversion");
        this.oauthEndpointVersion = oauthEndpointVersion;
        this.oauthVersion = "2.0";

        // An empty AzureEnvironment falls back to "GLOBAL" before the templates are rebuilt with
        // the {0} placeholder kept in place.
        String azureEnv = StringUtils.ifEmpty(connectionProps.get("AzureEnvironment"), "GLOBAL");
        authorizeUrls = new String[] {
                AzureEndpoints.getAuthorizeUrl(azureEnv, "{0}", 1),
                AzureEndpoints.getAuthorizeUrl(azureEnv, "{0}", 2),
                "{0}/adfs/oauth2/authorize"};
        tokenUrls = new String[] {
                AzureEndpoints.getTokenUrl(azureEnv, "{0}", 1),
                AzureEndpoints.getTokenUrl(azureEnv, "{0}", 2),
                "{0}/adfs/oauth2/token"};
        tokenUrlsFallback = new String[] {
                AzureEndpoints.getTokenUrl(azureEnv, "{0}", 1),
                AzureEndpoints.getTokenUrl(azureEnv, "{0}", 2),
                "{0}/adfs/oauth2/token"};
        adminConsentUrls = new String[] {
                AzureEndpoints.getAdminConsentUrl(azureEnv, "{0}", 1),
                AzureEndpoints.getAdminConsentUrl(azureEnv, "{0}", 2)};

        // At this point adfsServer is still null and tenant is "common", so the URLs are built for
        // the common tenant until loadConfig resolves them again.
        this.resolveUrls();

        setErrorPaths(connectionProps);
        if (StringUtils.equalsIgnoreCase(oauthEndpointVersion, "2.0")) {
            this.scope = connectionProps.get("scope");
        } else {
            this.resource = oauthScope;
        }
    }

    /**
     * setDefault leaves any paths the caller already gave in place.
     */
    public static void setErrorPaths(ResultRow connectionProps) throws SqlException {
        connectionProps.setDefault("errormessagepath","/json/error_description");
        connectionProps.setDefault("errorcodepath","/json/error_codes");
    }

    @Override
    protected void loadConfig(Query2 c, ResultRow defaultConfig) throws SqlException {
        DatabaseConnection conn = (DatabaseConnection) c.getAttribute("connection");
        // Uses the superclass settings when they exist, otherwise reads through the connection.
        Settings2 loginConfig = (settings != null) ? settings : new DelegatingConfig(conn);

        this.authScheme = loginConfig.get("authscheme");
        if(!StringUtils.isNullOrEmpty(loginConfig.get("AzureADResource")))
            this.resource = loginConfig.get("AzureADResource");

        // Tenant from login config, then default config (unless deprecated tenant is disabled),
        // then AzureTenant from login config, then default config.
        boolean useDeprecatedTenant = StringUtils.toBoolean(defaultConfig.get(useDeprecatedTenantProperty), true);
        if (!StringUtils.isNullOrEmpty(loginConfig.get(tenantProperty)) && useDeprecatedTenant) {
            tenant = loginConfig.get(tenantProperty);
        } else if (!StringUtils.isNullOrEmpty(defaultConfig.get(tenantProperty)) && useDeprecatedTenant) {
            tenant = defaultConfig.get(tenantProperty);
        } else if (!StringUtils.isNullOrEmpty(loginConfig.get(azureTenantProperty))) {
            tenant = loginConfig.get(azureTenantProperty);
        } else if (!StringUtils.isNullOrEmpty(defaultConfig.get(azureTenantProperty))) {
            tenant = defaultConfig.get(azureTenantProperty);
        }

        if (!StringUtils.isNullOrEmpty(loginConfig.get(adfsServerProperty))) {
            // The ADFS server is trimmed at its end before resolveUrls prefixes a scheme.
            adfsServer = StringUtils.trimEnd(loginConfig.get(adfsServerProperty), true);
        }

        if (!StringUtils.isNullOrEmpty(tenant)) {
            this.resolveUrls();
        }

        // Called last, so the superclass runs after tenant, ADFS server and URLs are set here.
        super.loadConfig(c, defaultConfig);
    }

    @Override
    protected void applyConfig(Query2 c, ResultRow config) throws SqlException {
        // A grant type already on the object wins over the config value.
        if(this.grantType == null && !StringUtils.isNullOrEmpty(config.get("granttype"))) {
            this.grantType = config.get("granttype");
        }
        // A resource takes priority over a scope, and the scope is not sent at all for the
        // PASSWORD grant.
        if (!StringUtils.isNullOrEmpty(this.resource)) {
            config.set("oauthparam:resource", this.resource);
            config.set("param:resource", this.resource);
        } else if (!StringUtils.isNullOrEmpty(this.scope) && !StringUtils.equalsIgnoreCase(this.grantType, "PASSWORD")) {
            config.set("oauthparam:scope", this.scope);
            config.set("param:scope", this.scope);
        }

        // The scheme is captured before super.applyConfig runs, because authscheme is overwritten
        // with "NONE" afterwards.
        String currentScheme = StringUtils.ifEmpty(config.get("authscheme"), this.authScheme);
        super.applyConfig(c, config);
        if (StringUtils.equalsIgnoreCase(currentScheme, "AzureADOpenID"))
            config.set("oauth_use_jwt", "false");

        config.set("authscheme", "NONE");
        // With the client credential grant on endpoint 2.0, an https scope is
        // rewritten to end with '/.default'.
        if(this.grantType != null && StringUtils.equalsIgnoreCase(this.grantType, "CLIENT")) {
            if (StringUtils.equalsIgnoreCase(oauthEndpointVersion, "2.0")){
                if (!StringUtils.isNullOrEmpty(this.scope) && !this.scope.contains("/.default")){
                    if (this.scope.indexOf("https://") > -1) {
                        String[] strings = StringUtils.split(this.scope, true, ' ');
                        for(int i = 0; i < strings.length; ++i) {
                            if(strings[i].indexOf("https://") == 0) {
                                this.scope = "https://" + StringUtils.getHost(strings[i]) + "/.default";
                                config.set("oauthparam:scope", this.scope);
                                config.set("param:scope", this.scope);
                                break;
                            }
                        }
                    }
                }
                config.set("other_options", " ");
            }

            // The client credential grant needs a real tenant, so the default "common" is rejected
            // here.
            if (this.tenant.equals("common"))
                throw new SqlException("500", "When the client credential grant type, the Tenant must be specified!");
        }

        // Service principal schemes force the client credential grant regardless of what was set
        // earlier.
        if (StringUtils.equalsIgnoreCase(authScheme, "AzureServicePrincipal")
                || StringUtils.equalsIgnoreCase(authScheme, "AzureServicePrincipalCert")
        ) {
            this.grantType = "CLIENT";
            config.set("other_options", " ");
            config.set("grant_type", "client");
        } else if (StringUtils.equalsIgnoreCase(authScheme, "AzurePassword")) {
            String grantType = "PASSWORD";
            String requestedGrantType = config.get("GrantType");
            // Only SAML_1 can replace the PASSWORD default; other requested values are ignored.
            if(StringUtils.equalsIgnoreCase(requestedGrantType, "SAML_1")) grantType = requestedGrantType;
            this.grantType = grantType;
        }
        // Other logins use the "CODE" grant type
        else if (this.grantType == null || this.forceAuthCode) {
            // Add offline_access to the scope
            if (!this.forceAuthCode && !StringUtils.isNullOrEmpty(this.scope) && !this.scope.contains("offline_access")) {
                this.scope += " offline_access";
                config.set("oauthparam:scope", this.scope);
                config.set("param:scope", this.scope);
            }
            this.grantType = "CODE";
        }



    }

    private void resolveUrls() {
        // Picks the template index: 1 for endpoint "2.0", 0 otherwise, and 2 when an ADFS server
        // is set.
        int endpointVersion = StringUtils.equalsIgnoreCase(this.oauthEndpointVersion, "2.0") ? 1 : 0;
        if (!StringUtils.isNullOrEmpty(this.adfsServer)) {
            if (!(this.adfsServer.toLowerCase().startsWith("http:") || this.adfsServer.toLowerCase().startsWith("https:"))) {
                this.adfsServer = "https://" + this.adfsServer;
            }
            // adfs urls
            endpointVersion = 2;
            authorizeUrl = StringUtils.format(authorizeUrls[endpointVersion], new String[]{this.adfsServer});
            tokenUrl = StringUtils.format(tokenUrls[endpointVersion], new String[]{this.adfsServer});
            this.refreshTokenUrl = StringUtils.format(tokenUrlsFallback[endpointVersion], new String[]{this.adfsServer});
        } else {
            // resolve and assign the authorize and token urls
            authorizeUrl = this.forceAuthCode ? StringUtils.format(adminConsentUrls[endpointVersion], new String[]{tenant}) :  StringUtils.format(authorizeUrls[endpointVersion], new String[]{tenant});
            tokenUrl = StringUtils.format(tokenUrls[endpointVersion], new String[]{tenant});
            this.refreshTokenUrl = StringUtils.format(tokenUrlsFallback[endpointVersion], new String[]{tenant});
        }
    }

    @Override
    protected void validate() throws SqlException {
        // The PASSWORD and SAML_1 grants, and any case where an access token is already present,
        // need no client credentials here.
        if(StringUtils.isNullOrEmpty(this.accessToken) && !StringUtils.equalsIgnoreCase(this.grantType, "PASSWORD") && !StringUtils.equalsIgnoreCase(this.grantType, "SAML_1")){
            boolean usePKCE = StringUtils.equalsIgnoreCase("AzureADPKCE", this.authScheme);

            if(usePKCE && StringUtils.isNullOrEmpty(this.clientId)) {
                throw ConfigErrors.missingValue("The OAuthClientId value must be specified.");
            }

            if(!usePKCE && (StringUtils.isNullOrEmpty(this.clientId) || StringUtils.isNullOrEmpty(this.clientSecret))) {
                throw ConfigErrors.missingValue("The OAuthClientId and OAuthClientSecret values must be specified.");
            }
        }
    }
}
