package ValdeRo;

import java.security.MessageDigest;
import java.util.List;

/**
 * PasswordMessage ('p') for AuthenticationMD5Password: "md5" followed by the hex MD5 of the hex
 * MD5 of the password and user name, and of the salt the server sent.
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
		String password = connection.getPassword();
		String user = connection.getUser();
		byte[] inner = md5Hex(concat(encodeString(password == null ? "" : password), encodeString(user == null ? "" : user)));
		byte[] outer = md5Hex(concat(inner, salt));
		return collectPart(parts, concat(encodeString("md5"), outer)) + collectPart(parts, nullTerminator);
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/**
	 * Returns the MD5 of the bytes as lower-case hex digits (ASCII).
	 */
	private static byte[] md5Hex(byte[] data) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		byte[] hex = new byte[digest.length * 2];
		final byte[] digits = "0123456789abcdef".getBytes("US-ASCII");
		for (int i = 0; i < digest.length; i++)
		{
			hex[2 * i] = digits[(digest[i] >> 4) & 0x0F];
			hex[2 * i + 1] = digits[digest[i] & 0x0F];
		}
		return hex;
	}
}
