package ValdeRo;

import java.util.List;

/**
 * PasswordMessage ('p') for AuthenticationMD5Password: "md5" followed by the hex MD5 of the hex
 * MD5 of the password and user name, and of the salt the server sent, as the connection's
 * {@link DigestEncoder} makes it.
 */
class Md5Writer extends AbstractEncodedWriter
{
	private final byte[] salt;

	/**
	 * @param salt the 4-byte salt of the request
	 */
	public Md5Writer(byte[] salt)
	{
		this.salt = salt == null ? new byte[0] : salt;
	}

	@Override
	public Message getMessageType()
	{
		return MessageKinds.PASSWORD;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		PgConnection2 connection = result.getEncoding();
		byte[] encoded = connection.getDigestEncoder().encode(connection.getUser(), connection.getPassword(), salt);
		return collectPart(parts, encoded) + collectPart(parts, nullTerminator);
	}
}
