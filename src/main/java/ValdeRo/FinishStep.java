package ValdeRo;

import java.util.List;

/**
 * The last step of a bulk run: a Sync ('S'), which the server answers with ReadyForQuery once it
 * has run all the statements; the run then ends.
 */
class FinishStep extends QueryStep
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.SYNC;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		return 0;
	}
}
