package ValdeRo;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A signing or key agreement algorithm of a {@link CryptoProvider}: keys are set, then data are
 * signed and verified, or a secret is agreed with a peer's public key.
 */
abstract class AsymmetricAlgorithm
{
	protected PublicKey publicKey;
	protected PrivateKey privateKey;

	public void setPublicKey(PublicKey key)
	{
		publicKey = key;
	}

	public void setPrivateKey(PrivateKey key)
	{
		privateKey = key;
	}

	/** Signs the data with the private key. */
	public abstract byte[] sign(byte[] data) throws CryptoException;

	/** Verifies a signature of the data with the public key. */
	public abstract boolean verify(byte[] data, byte[] signature) throws CryptoException;

	/** Agrees a shared secret from the private key and the peer's public key. */
	public abstract byte[] agree(PublicKey peer) throws CryptoException;
}
