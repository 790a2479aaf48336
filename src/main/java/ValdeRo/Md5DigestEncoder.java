package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * PostgreSQL's MD5 password: "md5" followed by the hex MD5 of the hex MD5 of the password and
 * user name, and of the salt.
 */
public class Md5DigestEncoder implements DigestEncoder
{
	@Override
	public byte[] encode(String user, String password, byte[] salt) throws Exception
	{
		byte[] inner = md5Hex(concat((password == null ? "" : password).getBytes(StandardCharsets.UTF_8),
			(user == null ? "" : user).getBytes(StandardCharsets.UTF_8)));
		return concat("md5".getBytes(StandardCharsets.US_ASCII), md5Hex(concat(inner, salt == null ? new byte[0] : salt)));
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Returns the MD5 of the bytes as lower-case hex digits (ASCII). */
	private static byte[] md5Hex(byte[] data) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("MD5").digest(data);
		byte[] hex = new byte[digest.length * 2];
		final String digits = "0123456789abcdef";
		for (int i = 0; i < digest.length; i++)
		{
			hex[2 * i] = (byte) digits.charAt((digest[i] >> 4) & 0x0F);
			hex[2 * i + 1] = (byte) digits.charAt(digest[i] & 0x0F);
		}
		return hex;
	}
}
