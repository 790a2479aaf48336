package ValdeRo;

/**
 * A client key that an SSH session logs in with (SSHClientCert*): its store type, the key (a
 * file or the key text), the key's pass phrase and the subject.
 */
public class SshCredential
{
	public final int type;
	public final String key;
	public final String password;
	public final String subject;

	public SshCredential(int type, String key, String password, String subject)
	{
		this.type = type;
		this.key = key;
		this.password = password;
		this.subject = subject;
	}
}
