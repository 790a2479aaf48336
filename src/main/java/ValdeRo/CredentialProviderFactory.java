/*
 * Supplies the AWS credential handler for connections that AwsAuth supports. The handler copies
 * settings into the request config and then gets temporary credentials in one of three ways:
 * through DataZone with an OAuth access token, through EKS pod identity, or through AwsAuth. For
 * the first two it stores the keys on the connection and reports them and their lifetime in the
 * output.
 */
package ValdeRo;

public class CredentialProviderFactory implements AuthHandlerFactory {

    @Override
    public AuthHandler createHandler() {
        return new AwsCredentialHandler();
    }

    @Override
    public AuthHandler createSecondaryHandler() {
        // No secondary handler is provided.
        return null;
    }

    @Override
    public boolean supports(DatabaseConnection connection) {
        return (AwsAuth.isSupported((ConnectionProperties) connection));
    }

    public static class AwsCredentialHandler implements AuthHandler {

        @Override
        public void handle(Query2 c0) throws SqlException {
            ConnectionProperties c = (ConnectionProperties) c0.getAttribute("connection");
            ResultRow config = c0.getConfig();

            // Settings are copied into the request config before the AWS defaults are applied to
            // it.
            StringUtils.copyProperties(c0.getSettings(), config, false);
            config.set("UseOriginalCredentials", "true");
            AwsAuth.applyDefaults(config, c);

            String authScheme = c.get("authscheme");
            if(StringUtils.equalsIgnoreCase("AwsDataZoneIDC", authScheme)){
                String domainId  = ConfigParser.getString(c, "AWSDataZoneDomainId");
                String accessToken = c.get("oauthaccesstoken");
                // With no access token, a successful acquisition (result 0) returns without
                // credentials or complete(); any other result raises an error.
                if(StringUtils.isNullOrEmpty(accessToken)){
                    if(TokenAcquirer.acquireToken(c) == 0) {
                        return;
                    } else {
                        throw ErrorFactory.fromMessage(new ErrorMessage.Builder().message("Something went wrong. Could not get OAuthAccessToken.").code(196612).build());
                    }
                }

                // The profile is resolved from the access token and domain, then used with the
                // domain and environment ids to get the temporary credentials.
                String profileArn = DataZoneCredentials.resolveProfile(c, accessToken, domainId);
                TemporaryCredentials tc = DataZoneCredentials.getCredentials(
                        c,
                        profileArn,
                        ConfigParser.getString(c, "AWSDataZoneDomainId"),
                        ConfigParser.getString(c, "AWSDataZoneEnvironmentId")
                );

                // Credentials are stored on the connection under underscored keys, the same names
                // used in the credentialstoken string.
                c.set("_accesskey", tc.accessKeyId);
                c.set("_secretkey", tc.secretAccessKey);
                c.set("_sessiontoken", tc.sessionToken);
                c.set("_expires", StringUtils.valueOf(tc.expiresAtSeconds));

                // The lifetime in seconds is the expiry minus the current epoch second; for
                // example, expiry 1000 at now 700 gives 300.
                long secondsToExpiration = tc.expiresAtSeconds - TimestampValue.now().getEpochSeconds();
                c0.getOutput().set("credentialsexpiresin", StringUtils.valueOf(secondsToExpiration));
                c0.getOutput().set("credentialstoken", StringUtils.format("_accesskey={0};_secretkey={1};_sessiontoken={2};_expires={3}", new String[] { tc.accessKeyId, tc.secretAccessKey, tc.sessionToken, StringUtils.valueOf(tc.expiresAtSeconds) }));
                c0.complete();
            } else if (StringUtils.equalsIgnoreCase("EKSPodIdentity", authScheme)) {
                    TemporaryCredentials tc = EksPodIdentityCredentials.resolveCredentials(c);
                    c.set("_accesskey", tc.accessKeyId);
                    c.set("_secretkey", tc.secretAccessKey);
                    c.set("_sessiontoken", tc.sessionToken);
                    c.set("_expires", StringUtils.valueOf(tc.expiresAtSeconds));

                    long secondsToExpiration = tc.expiresAtSeconds - TimestampValue.now().getEpochSeconds();
                    c0.getOutput().set("credentialsexpiresin", StringUtils.valueOf(secondsToExpiration));
                    c0.getOutput().set("credentialstoken", StringUtils.format("_accesskey={0};_secretkey={1};_sessiontoken={2};_expires={3}", new String[] { tc.accessKeyId, tc.secretAccessKey, tc.sessionToken, StringUtils.valueOf(tc.expiresAtSeconds)}));
                    c0.complete();
            } else if(!c.getBoolean("BypassTemporaryCreds",false)) {
                AwsAuth.fetchTemporaryCredentials(c0, c, config) ;
            }
        }

        @Override
        public String getName(){
            return null;
        }
    }
}
