package ValdeRo;

/**
 * The engine of a channel component ({@link ChannelAdapter}): its settings.
 */
class ChannelSession extends ProtocolEngine {

	public ChannelSession(Object events, Object owner) {
		super(events, owner);
	}
}
