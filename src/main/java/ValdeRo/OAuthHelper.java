package ValdeRo;

/**
 * The OAuth client registration of a REST client: the client id and secret and the redirect URI
 * an authorization code comes back to.
 */
class OAuthHelper {

	public String clientId = "", clientSecret = "", redirectUri = "";

	/**
	 * A registration for the component {@code client} (with its logger), empty until set.
	 */
	public OAuthHelper(Object client, Object logger) {
	}

	/** Forgets the registration. */
	public void reset() {
		clientId = "";
		clientSecret = "";
		redirectUri = "";
	}
}
