/*
 * Creates a connection only for the MYSQL protocol name, compared case-insensitively: it
 * configures the connection from props, calls init, then connects to url with a NoopHandler before
 * returning it. Any other protocol name raises an exception that names it.
 */
package ValdeRo;

class ProtocolFactory extends AbstractProtocolFactory {

	public static String MYSQL = "MYSQL";
	public static String TDS = "TDS";

	@Override
	public ProtocolConnection createProtocol(String url, String protocol, ConnectionProps props) throws CredentialException {
		if (protocol.equalsIgnoreCase(MYSQL)) {
			ProtocolConnection p = new MysqlConnection();
			((MysqlConnection) p).configure(props);
			((MysqlConnection) p).init();
			p.connect(url, new NoopHandler());
			return p;
		}

		throw Messages.exception("",
			Messages.format("The {0} protocol is not supported in this version of {1}.", new Object[] { protocol, protocol + " Remoting JDBC" }),
			new Object[0]);
	}

}
