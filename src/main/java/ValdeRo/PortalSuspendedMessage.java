package ValdeRo;

/**
 * PortalSuspended ('s'): an Execute reached its row limit; the portal has more rows.
 */
class PortalSuspendedMessage extends BackendMessage
{
	@Override
	public Message getMessageType()
	{
		return MessageTag.PORTAL_SUSPENDED;
	}
}
