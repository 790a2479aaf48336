package ValdeRo;

import java.util.List;

/**
 * PasswordMessage ('p') for AuthenticationCleartextPassword: the password as it is, ended by a
 * zero byte.
 */
class ZeroWriter extends AbstractEncodedWriter
{
	@Override
	public Message getMessageType()
	{
		return MessageKinds.PASSWORD;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		String password = result.getEncoding().getPassword();
		return collectPart(parts, encodeString(password == null ? "" : password)) + collectPart(parts, nullTerminator);
	}
}
