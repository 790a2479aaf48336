/*
 * Immutable holder for an access key ID, secret key, session token and an expiry given in seconds,
 * all set once in the constructor; toString prints every field under the label
 * TemporarySecurityCredentials.
 */
package ValdeRo;

public class TemporaryCredentials {
    public final String accessKeyId;
    public final String secretAccessKey;
    public final String sessionToken;
    public final long expiresAtSeconds;

    public TemporaryCredentials(String accessKeyId, String secretAccessKey, String sessionToken, long expiresAtSeconds) {
        this.accessKeyId = accessKeyId;
        this.secretAccessKey = secretAccessKey;
        this.sessionToken = sessionToken;
        this.expiresAtSeconds = expiresAtSeconds;
    }

    @Override
    public String toString() {
        return "TemporarySecurityCredentials{accessKeyId='" + this.accessKeyId + '\'' + ", secretAccessKey='" + this.secretAccessKey + '\'' + ", sessionToken='" + this.sessionToken + '\'' + ", expiresAtSeconds=" + this.expiresAtSeconds + '}';
    }
}
