package ValdeRo;

/**
 * GSSResponse ('p') for AuthenticationGSS and AuthenticationGSSContinue: the next Kerberos token
 * for the server's token (see {@link ByteArrayStep}).
 */
class GssWriter extends ByteArrayStep
{
	/**
	 * @param challenge the token of the server (empty at the start)
	 */
	public GssWriter(byte[] challenge)
	{
		super(challenge == null ? new byte[0] : challenge);
	}
}
