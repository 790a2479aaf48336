package ValdeRo;

import java.security.MessageDigest;
import java.util.List;

/**
 * The answer to the digest login of Redshift ('d'): the data of the request give the hash
 * algorithm (0 none, 1 SHA-256), the salt and the server nonce; the answer gives the digest of the
 * password with them and the client nonce.
 */
class SspiWriter extends AbstractEncodedWriter
{
	private static final Message DIGEST = new Message((byte) 'd')
	{
	};

	private final byte[] data;

	/**
	 * @param data the data of the request
	 */
	public SspiWriter(byte[] data)
	{
		this.data = data == null ? new byte[0] : data;
	}

	@Override
	public Message getMessageType()
	{
		return DIGEST;
	}

	@Override
	protected int collectParts(List<byte[]> parts, AbstractResult result) throws Exception
	{
		int offset = 0;
		int algorithm = readInt(data, offset);
		offset += 4;
		int saltLength = readInt(data, offset);
		offset += 4;
		byte[] salt = new byte[saltLength];
		System.arraycopy(data, offset, salt, 0, saltLength);
		offset += saltLength;
		int nonceLength = readInt(data, offset);
		offset += 4;
		byte[] serverNonce = new byte[nonceLength];
		System.arraycopy(data, offset, serverNonce, 0, nonceLength);

		String password = result.getEncoding().getPassword();
		byte[] passwordBytes = encodeString(password == null ? "" : password);
		byte[] clientNonce = encodeString(Long.toString(System.currentTimeMillis()));
		byte[] hash;
		if (algorithm == 0)
		{
			hash = passwordBytes;
		}
		else
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(passwordBytes);
			sha.update(salt);
			byte[] passwordDigest = sha.digest();
			sha.update(passwordDigest);
			sha.update(serverNonce);
			sha.update(clientNonce);
			hash = sha.digest();
		}
		return collectPart(parts, encodeInt(hash.length)) + collectPart(parts, hash)
			+ collectPart(parts, encodeInt(clientNonce.length)) + collectPart(parts, clientNonce);
	}
}
