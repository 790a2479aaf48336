package ValdeRo;

/**
 * Makes the client connection of a remoting protocol ({@link ProtocolFactory}).
 */
abstract class AbstractProtocolFactory {

	/**
	 * Makes and connects the client connection of a protocol.
	 *
	 * @param url the server, "host[:port][/database]"
	 * @param protocol the protocol's name
	 * @param props the settings of the connection
	 * @throws CredentialException for a protocol the factory does not make
	 */
	public abstract ProtocolConnection createProtocol(String url, String protocol, ConnectionProps props) throws CredentialException;
}
