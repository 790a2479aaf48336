package ValdeRo;

/**
 * A handler that serves one peer with requests of type Q, a context of type C and responses of
 * type R.
 */
class GenericHandler<Q, C, R> {

	protected final HandlerPeer peer;

	public GenericHandler(HandlerPeer peer) {
		this.peer = peer;
	}
}
