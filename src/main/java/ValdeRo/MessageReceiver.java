package ValdeRo;

/**
 * Takes the bytes that the server sends on a connection's socket ({@link ProtocolConnector#setMessageReceiver}).
 */
interface MessageReceiver extends ByteSink2
{
}
