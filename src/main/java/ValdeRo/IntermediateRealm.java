package ValdeRo;

/**
 * A realm on the way between the user's realm and the service's realm (cross-realm
 * authentication), with the KDC that serves it.
 */
class IntermediateRealm
{
	/** The realm name. */
	public String realm;
	/** The host of its KDC. */
	public String host;
	/** The port of its KDC. */
	public int port;

	IntermediateRealm(String realm, String host, int port)
	{
		this.realm = realm;
		this.host = host;
		this.port = port;
	}
}
