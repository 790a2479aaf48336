package ValdeRo;

/**
 * The transport settings of an SSH client: compressions, ciphers, server host and port.
 */
public interface SshTransportConfig
{
	void setCompressions(String list);

	void setCiphers(String list);

	void setHost(String host);

	void setPort(int port);
}
