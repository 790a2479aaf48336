package ValdeRo;

/**
 * A response a handler gives its peer.
 */
class HandlerResponse {
}
