package ValdeRo;

/**
 * Bind ('B') of the request's parameter values to a named portal, when its statement was parsed
 * in an earlier round trip: the Bind of {@link FetchAction}.
 */
class BindAction extends FetchAction
{
	/**
	 * @param rebind true when the portal is bound again after the statement was parsed
	 * @param portal the name of the portal
	 */
	public BindAction(boolean rebind, String portal)
	{
		super(rebind, portal);
	}
}
