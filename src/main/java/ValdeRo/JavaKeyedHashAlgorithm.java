package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A keyed hash (HMAC) run by the JDK (or by the given JCA provider): "hmacsha256" is HmacSHA256.
 */
class JavaKeyedHashAlgorithm extends KeyedHashAlgorithm
{
	private final Mac mac;

	JavaKeyedHashAlgorithm(String name, Provider provider) throws CryptoException
	{
		String jdkName = "Hmac" + name.toUpperCase().replace("-", "").replace("HMAC", "");
		try {
			mac = provider == null ? Mac.getInstance(jdkName) : Mac.getInstance(jdkName, provider);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Could not create keyed hash algorithm \"" + name + "\": " + e.getMessage());
		}
	}

	@Override
	public void setKey(byte[] key) throws CryptoException
	{
		try {
			mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Invalid key: " + e.getMessage());
		}
	}

	@Override
	public void update(byte[] data, int offset, int length)
	{
		mac.update(data, offset, length);
	}

	@Override
	public byte[] digest()
	{
		return mac.doFinal();
	}
}
