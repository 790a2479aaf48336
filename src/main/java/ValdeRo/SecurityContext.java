package ValdeRo;

/**
 * The security settings a server lends to its connections and a secure channel works with: the
 * certificate to present, its password, and whether the channel is protected.
 */
class SecurityContext {

	public String certificate = "";
	public String password = "";
	public boolean secure;
}
