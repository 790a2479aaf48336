package ValdeRo;

/**
 * The peer a handler serves.
 */
class HandlerPeer {
}
