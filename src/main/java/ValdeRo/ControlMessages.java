package ValdeRo;

import java.util.List;

/**
 * Frontend messages without content that the flows send as they are.
 */
final class ControlMessages
{
	/**
	 * Flush ('H'): asks the server to send what it has ready (during a COPY, the errors it has
	 * found so far).
	 */
	public static final AbstractEncodedWriter FLUSH = new AbstractEncodedWriter()
	{
		@Override
		public Message getMessageType()
		{
			return MessageKinds.FLUSH;
		}

		@Override
		protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
		{
			return 0;
		}
	};

	private ControlMessages()
	{
	}
}
