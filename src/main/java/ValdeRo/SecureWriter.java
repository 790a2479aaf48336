package ValdeRo;

import java.util.List;

/**
 * PasswordMessage ('p') for the login by an identity provider's token (Redshift): the token,
 * which the connection gives as its password, ended by a zero byte.
 */
class SecureWriter extends AbstractEncodedWriter
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.PASSWORD;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		String token = result.getEncoding().getPassword();
		return collectPart(parts, encodeString(token == null ? "" : token)) + collectPart(parts, nullTerminator);
	}
}
