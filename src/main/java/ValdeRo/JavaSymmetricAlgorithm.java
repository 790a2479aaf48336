package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric cipher run by the JDK (or by the given JCA provider), named "algorithm-mode":
 * "aes-cbc", "3des-cbc", "blowfish-cbc", "aes-ctr", "aes-ecb", "rc4"... Block modes but CTR are
 * padded (PKCS#5).
 */
class JavaSymmetricAlgorithm extends SymmetricAlgorithm
{
	private final String algorithm;
	private final String transformation;
	private final Provider provider;

	JavaSymmetricAlgorithm(String name, Provider provider)
	{
		String[] parts = name.toLowerCase().split("-");
		String algorithm = parts[0].equals("3des") ? "DESede" : parts[0].equals("rc4") ? "ARCFOUR" : parts[0].toUpperCase();
		if (algorithm.equals("BLOWFISH")) {
			algorithm = "Blowfish";
		}
		String mode = parts.length > 1 ? parts[1].toUpperCase() : null;
		this.algorithm = algorithm;
		this.transformation = mode == null ? algorithm
				: algorithm + "/" + mode + (mode.equals("CTR") ? "/NoPadding" : "/PKCS5Padding");
		this.provider = provider;
	}

	/** Returns a cipher of the JDK set for the direction with the key and IV. */
	protected Cipher cipher(String transformation, int direction, java.security.spec.AlgorithmParameterSpec spec)
			throws GeneralSecurityException
	{
		Cipher cipher = provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
		SecretKeySpec secret = new SecretKeySpec(key, algorithm);
		if (spec == null) {
			cipher.init(direction, secret);
		} else {
			cipher.init(direction, secret, spec);
		}
		return cipher;
	}

	/** Encrypts or decrypts a message. */
	protected byte[] run(int direction, byte[] data)
	{
		if (key == null) {
			throw new CryptoException("No key was set for " + transformation + ".");
		}
		boolean needsIv = transformation.contains("/") && !transformation.contains("/ECB/");
		try {
			return cipher(transformation, direction, needsIv ? new IvParameterSpec(iv) : null).doFinal(data);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException(transformation + ": " + e.getMessage());
		}
	}

	@Override
	public byte[] encrypt(byte[] data)
	{
		return run(Cipher.ENCRYPT_MODE, data);
	}

	@Override
	public byte[] decrypt(byte[] data)
	{
		return run(Cipher.DECRYPT_MODE, data);
	}
}
