package ValdeRo;

/**
 * What a QUIC connection lends to the packets it encodes and decodes: the length of the
 * connection ids of short-header packets, which carry no length of their own.
 */
class PacketContext {

	/**
	 * The length of the destination connection id in short-header packets.
	 */
	public int connectionIdLength;
}
