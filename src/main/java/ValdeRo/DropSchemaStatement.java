/*
 * Executes a DROP SCHEMA task: b() passes d, built from a ConnectionContext over h and i, to
 * s().a. When ResetSchemaCacheOnDDL is set it then calls G(), logging any failure instead of
 * throwing it.
 */
package ValdeRo;

class DropSchemaStatement extends AbstractTask
{
	@Override
	public Connection2 b() throws Exception
	{
		d = a( s(), new ConnectionContext(h, i, null, null) );
		
		Connection2 c = s().a(d, a, g);
		
		if (b.a(ConfigKey.ResetSchemaCacheOnDDL, false))
		{
			try
			{
				G();
			}
			catch (Exception e)
			{
				b.a(3, LogCategory2.D, "Resetting cache in DROP SCHEMA statement is failed. Error: " + StringUtils.a(e));
			}
		}

		return c;
	}
	
	@Override
	public void ai_() throws Exception
	{
		super.ai_();
		
		if (r)
			a(1, "DROP SCHEMA");
	}
}
