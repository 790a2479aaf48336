/*
 * Records whether the server's one-byte answer was 'S' and passes packet bytes through unchanged;
 * its message type is SslResponse.
 */
package ValdeRo;

class SslResponseHandler extends BackendMessage
{
	private boolean sslAccepted;

	public SslResponseHandler(byte b)
	{
		this.sslAccepted = b == 'S';
	}


	@Override
	public Message getProtocolType()
	{
		return MessageTypes.SslResponse;
	}

	@Override
	protected byte[] unwrap(byte[] packet, AbstractResult result) throws Exception
	{
		return packet;
	}

	public boolean isSslAccepted()
	{
		return sslAccepted;
	}

}
