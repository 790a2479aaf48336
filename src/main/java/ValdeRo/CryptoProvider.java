package ValdeRo;

import java.util.Arrays;
import java.util.List;

/**
 * A source of cryptographic algorithms by name: hashes, keyed hashes, symmetric ciphers,
 * asymmetric algorithms and random generators. The lists name what a provider offers.
 */
abstract class CryptoProvider
{
	/** Returns the name of the provider. */
	public abstract String getName();

	/** Creates a signing or key agreement algorithm: "rsa", "dsa", "ecdsa", "ecdh", "ed25519"... */
	public abstract AsymmetricAlgorithm createAsymmetricAlgorithm(String name) throws CryptoException;

	/** Creates a hash: "md5", "sha1", "sha256"... */
	public abstract HashAlgorithm createHash(String name) throws CryptoException;

	/** Creates a keyed hash: "hmacsha256"... */
	public abstract KeyedHashAlgorithm createKeyedHash(String name) throws CryptoException;

	/** Creates a random generator: "rng". */
	public abstract RandomGenerator createRandom(String name) throws CryptoException;

	/** Creates a symmetric cipher: "aes-cbc", "3des-cbc", "aes-gcm"... */
	public abstract SymmetricAlgorithm createSymmetricCipher(String name) throws CryptoException;

	/** The asymmetric algorithms offered (ECDSA and ECDH aside). */
	public List<String> getAsymmetricAlgorithms()
	{
		return Arrays.asList("rsa", "dsa", "ed25519", "ed448");
	}

	/** The hashes offered. */
	public List<String> getHashAlgorithms()
	{
		return Arrays.asList("md5", "sha1", "sha224", "sha256", "sha384", "sha512");
	}

	/** The keyed hashes offered. */
	public List<String> getKeyedHashAlgorithms()
	{
		return Arrays.asList("hmacmd5", "hmacsha1", "hmacsha224", "hmacsha256", "hmacsha384", "hmacsha512");
	}

	/** The symmetric ciphers offered (AES-GCM aside). */
	public List<String> getSymmetricAlgorithms()
	{
		return Arrays.asList("aes-cbc", "aes-ctr", "aes-ecb", "3des-cbc", "des-cbc", "blowfish-cbc", "rc4");
	}
}
