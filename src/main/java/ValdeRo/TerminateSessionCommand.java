/*
 * Command whose writer chain starts with a single QuitResponse node; nextNode and wrap return null
 * for every input, and toString gives its display label.
 */
package ValdeRo;

class TerminateSessionCommand extends BufferedNodeWriter<CommandRequest>
{
	@Override
	protected AbstractEncodedWriter nextNode(CommandRequest session, AbstractEncodedWriter cs, BackendMessage m) throws Exception
	{
		return null;
	}

	@Override
	protected AbstractEncodedWriter wrap(CommandRequest s, AbstractEncodedWriter r) throws Exception
	{
		return null;
	}

	@Override
	protected AbstractEncodedWriter firstNode(CommandRequest s) throws Exception
	{
		return new QuitResponse();
	}

	@Override
	public String toString()
	{
		return "Terminate session";
	}
}
