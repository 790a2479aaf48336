package ValdeRo;

/**
 * The engine of a handler component ({@link DelegatingHandler}): its settings.
 */
class HandlerObject extends ProtocolEngine {

	public HandlerObject(Object events, Object owner) {
		super(events, owner);
	}
}
