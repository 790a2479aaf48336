/*
 * Task that, when enabled, adds option 64 in prepare and opens its connection through a
 * CacheChecker with the session's properties.
 */
package ValdeRo;

class CacheTask extends AbstractTask
{
	@Override
	public void prepare() throws Exception
	{
		super.prepare();
		if (enabled)
			addOption(64, "CACHECACHE");
	}

	@Override
	public Connection2 createConnection() throws Exception
	{
		getSession();
		return new CacheChecker(settings).open(getTarget(), session.getProperties());
	}
}
