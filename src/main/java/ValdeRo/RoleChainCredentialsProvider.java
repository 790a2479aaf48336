/*
 * Resolves temporary credentials for a semicolon-separated list of role ARNs by assuming each role
 * in turn, feeding the keys from one step into the request for the next. A persisted token in the
 * connection properties is parsed back into a chain so that leading roles which still match are
 * reused instead of assumed again. After resolution the last link's keys become this provider's
 * credentials. The whole chain is then serialized into a key=value token in the same format
 * parseChain reads.
 */
package ValdeRo;

import java.util.HashMap;

public class RoleChainCredentialsProvider extends CredentialsProviderBase {
    private String roleChain;

    @Override
	public void resolve(ConnectionProperties props, ResultRow record) throws SqlException {
        String roleArn = record.getValue("RoleARN");
        // A null RoleARN yields an empty array, which is rejected just below.
        String[] roles = splitRoleArns(roleArn);
        if (roles.length == 0) {
            throw ErrorMessages.newError("Unable to retrieve temporary credentials with Role: [{0}].", new Object[]{roleArn});
        }

        CredentialChain persistedChain = parseChain(props.getProperty("_persist_credentialstoken"), roles);
        CredentialChain resolvedChain = new CredentialChain();

        // reuse the persisted credentials of the leading roles that still match
        int startIndex = persistedChain.countMatching(roles);
        for (int i = 0; i < startIndex; i++) {
            resolvedChain.add(persistedChain.get(i));
        }
        // Each remaining role is assumed with a copy of the original record whose RoleARN is
        // replaced by that single role.
        for (int i = startIndex; i < roles.length; i++) {
            ResultRow request = RowFactory.newRow();
            StringUtils.copyRow(record, request, false);
            request.setValue("RoleARN", roles[i]);
            request.setValue("TemporaryCredentials", "true");

            // resolvedChain holds exactly i links here, so i-1 is the link just reused or added;
            // e.g. with roles A;B and nothing persisted, A is assumed with the record's own keys
            // and B with A's keys and session token.
            if (i > 0) {
                RoleCredentials previous = resolvedChain.get(i - 1);
                request.setValue("AccessKey", previous.getAccessKey());
                request.setValue("SecretKey", previous.getSecretKey());
                request.setValue("SecurityToken", previous.getSessionToken());
            }

            AssumeRoleCredentialsProvider tokenProvider = new AssumeRoleCredentialsProvider();
            tokenProvider.resolve(props, request);
            // A step that returns no access or secret key aborts the whole chain, and the error
            // names the role that failed.
            if (StringUtils.isNullOrEmpty(tokenProvider.getAccessKey()) || StringUtils.isNullOrEmpty(tokenProvider.getSecretKey())) {
                throw ErrorMessages.newError("Unable to retrieve temporary credentials with Role: [{0}].", new Object[]{roles[i]});
            }

            resolvedChain.add(new RoleCredentials(
                roles[i],
                tokenProvider.getAccessKey(),
                tokenProvider.getSecretKey(),
                tokenProvider.getSessionToken(),
                tokenProvider.getExpires()));
        }

        // The last link holds the credentials of the final role, and those are the ones exposed
        // through the inherited fields.
        RoleCredentials finalCredentials = resolvedChain.last();
        if (finalCredentials != null) {
            this.accessKey = finalCredentials.getAccessKey();
            this.secretKey = finalCredentials.getSecretKey();
            this.sessionToken = finalCredentials.getSessionToken();
            this.expires = finalCredentials.getExpires();
        }

        roleChain = buildChainString(resolvedChain);
    }

    public String getRoleChain() {
        return roleChain;
    }

    /**
     * Splits on ';'; a null input gives an empty array rather than failing.
     */
    public static String[] splitRoleArns(String roleArn) {
        if (roleArn == null) {
            return new String[0];
        }
        return StringUtils.split(roleArn, true, ";", true);
    }

    /**
     * For two links the result is "_role_chain_count=2;", then each link's indexed fields followed
     * by ';', then the last link again in the unindexed form that parseSingleRole accepts.
     */
    private static String buildChainString(CredentialChain chain) {
        StringBuilder builder = new StringBuilder();
        builder.append("_role_chain_count").append("=").append(chain.size()).append(";");
        for (int i = 0; i < chain.size(); i++) {
            builder.append(formatChainEntry(i, chain.get(i))).append(";");
        }
        RoleCredentials finalCredentials = chain.last();
        if (finalCredentials != null) {
            builder.append(formatCredentials(finalCredentials));
        }
        return builder.toString();
    }

    /**
     * Parts without '=' or starting with '=' are dropped, and a missing or non-positive
     * _role_chain_count falls back to the single-role format. Indexed entries lacking an access or
     * secret key are skipped, so the chain can be shorter than the stored count.
     */
    private static CredentialChain parseChain(String token, String[] roles) throws SqlException {
        CredentialChain chain = new CredentialChain();
        if (StringUtils.isNullOrEmpty(token)) {
            return chain;
        }

        HashMap values = new HashMap();
        for (String part : StringUtils.splitByChar(token, true, ';')) {
            int separator = part.indexOf('=');
            if (separator > 0) {
                values.put(part.substring(0, separator), part.substring(separator + 1));
            }
        }
        int count = StringUtils.parseInt((String) values.get("_role_chain_count"), 0);
        if (count <= 0) {
            return parseSingleRole(values, roles);
        }
        for (int i = 0; i < count; i++) {
            String accessKey = (String) values.get("_accesskey_" + i);
            String secretKey = (String) values.get("_secretkey_" + i);
            String token2 = (String) values.get("_sessiontoken_" + i);
            String expires = (String) values.get("_expires_" + i);
            String roleArn = (String) values.get("_role_arn_" + i);
            if (StringUtils.isNullOrEmpty(accessKey) || StringUtils.isNullOrEmpty(secretKey)) {
                continue;
            }
            chain.add(new RoleCredentials(roleArn, accessKey, secretKey, token2, expires));
        }
        return chain;
    }

    /**
     * The unindexed form is accepted only when exactly one role is configured and all four fields
     * are present; the stored credentials are then attributed to that role.
     */
    private static CredentialChain parseSingleRole(HashMap values, String[] roles) throws SqlException {
        CredentialChain chain = new CredentialChain();
        if (roles == null || roles.length != 1) {
            return chain;
        }

        String accessKey = (String) values.get("_accesskey");
        String secretKey = (String) values.get("_secretkey");
        String sessionToken = (String) values.get("_sessiontoken");
        String expires = (String) values.get("_expires");
        if (StringUtils.isNullOrEmpty(accessKey) || StringUtils.isNullOrEmpty(secretKey)
            || StringUtils.isNullOrEmpty(sessionToken) || StringUtils.isNullOrEmpty(expires)) {
            return chain;
        }

        chain.add(new RoleCredentials(roles[0], accessKey, secretKey, sessionToken, expires));
        return chain;
    }

    private static String formatCredentials(RoleCredentials credentials) {
        return StringUtils.format("_accesskey={0};_secretkey={1};_sessiontoken={2};_expires={3}",
            new String[]{
                credentials.getAccessKey(),
                credentials.getSecretKey(),
                credentials.getSessionToken(),
                credentials.getExpires()});
    }

    /**
     * The index appears in every key, e.g. index 0 gives _accesskey_0=...;..._role_arn_0=...,
     * matching the keys parseChain looks up.
     */
    private static String formatChainEntry(int index, RoleCredentials credentials) {
        return StringUtils.format(
            "_accesskey_{0}={1};_secretkey_{0}={2};_sessiontoken_{0}={3};_expires_{0}={4};_role_arn_{0}={5}",
            new String[]{
                StringUtils.intToString(index),
                credentials.getAccessKey(),
                credentials.getSecretKey(),
                credentials.getSessionToken(),
                credentials.getExpires(),
                credentials.getRoleArn()});
    }
}
