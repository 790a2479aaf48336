package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES in Galois/Counter Mode run by the JDK: the 16-byte tag follows the cipher text, and
 * decryption refuses a message whose tag does not match.
 */
class JavaAesGcmAlgorithm extends JavaSymmetricAlgorithm
{
	private byte[] associatedData;

	JavaAesGcmAlgorithm(String name, Provider provider)
	{
		super("aes", provider);
	}

	/** Sets the data authenticated with the message but not encrypted. */
	public void setAssociatedData(byte[] data)
	{
		associatedData = data;
	}

	@Override
	protected byte[] run(int direction, byte[] data)
	{
		try {
			Cipher cipher = cipher("AES/GCM/NoPadding", direction, new GCMParameterSpec(128, iv));
			if (associatedData != null) {
				cipher.updateAAD(associatedData);
			}
			return cipher.doFinal(data);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("AES-GCM: " + e.getMessage());
		}
	}
}
