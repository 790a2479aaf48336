package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;

/**
 * A hash run by the JDK (or by the given JCA provider).
 */
class JavaHashAlgorithm extends HashAlgorithm
{
	private final MessageDigest digest;

	JavaHashAlgorithm(String name, Provider provider) throws CryptoException
	{
		try {
			digest = provider == null ? MessageDigest.getInstance(name) : MessageDigest.getInstance(name, provider);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Could not create hash algorithm \"" + name + "\": " + e.getMessage());
		}
	}

	@Override
	public void update(byte[] data, int offset, int length)
	{
		digest.update(data, offset, length);
	}

	@Override
	public byte[] digest()
	{
		return digest.digest();
	}
}
