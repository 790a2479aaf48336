package ValdeRo;

/**
 * A request a handler receives from its peer.
 */
class HandlerRequest {
}
