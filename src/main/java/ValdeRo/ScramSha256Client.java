package ValdeRo;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SCRAM-SHA-256 client (RFC 7677): SHA-256 as the hash, HMAC-SHA-256 as the keyed hash.
 */
class ScramSha256Client extends ScramClient
{
	/**
	 * @param charsetName the character set of the messages and the password
	 */
	public ScramSha256Client(String charsetName) throws Exception
	{
		super(charsetName);
	}

	@Override
	public String getMechanism()
	{
		return "SCRAM-SHA-256";
	}

	@Override
	protected byte[] digest(byte[] data) throws CryptoException
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(data);
		}
		catch (Exception e)
		{
			throw new CryptoException("SHA-256 is not available: " + e.getMessage());
		}
	}

	@Override
	protected byte[] hmac(byte[] key, byte[] data) throws CryptoException
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(data);
		}
		catch (Exception e)
		{
			throw new CryptoException("HMAC-SHA-256 failed: " + e.getMessage());
		}
	}
}
