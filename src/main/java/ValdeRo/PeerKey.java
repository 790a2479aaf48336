package ValdeRo;

/**
 * A public key of a peer in a key exchange ({@link KeyExchangeState#peerKeys}).
 */
class PeerKey
{
}
