package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.KeyAgreement;

/**
 * A signing or key agreement algorithm run by the JDK (or by the given JCA provider): "rsa",
 * "dsa" and "ecdsa" sign with SHA-256, "ed25519" and "ed448" are EdDSA, "ecdh" agrees a secret.
 */
class JavaAsymmetricAlgorithm extends AsymmetricAlgorithm
{
	private final String name;
	private final Provider provider;

	JavaAsymmetricAlgorithm(String name, Provider provider)
	{
		this.name = name.toLowerCase();
		this.provider = provider;
	}

	private Signature signature() throws GeneralSecurityException
	{
		String jdkName = name.startsWith("ed") ? name.replace("ed", "Ed")
				: "SHA256with" + (name.equals("ecdsa") ? "ECDSA" : name.toUpperCase());
		return provider == null ? Signature.getInstance(jdkName) : Signature.getInstance(jdkName, provider);
	}

	@Override
	public byte[] sign(byte[] data)
	{
		try {
			Signature signer = signature();
			signer.initSign(privateKey);
			signer.update(data);
			return signer.sign();
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("Could not sign with " + name + ": " + e.getMessage());
		}
	}

	@Override
	public boolean verify(byte[] data, byte[] signature)
	{
		try {
			Signature verifier = signature();
			verifier.initVerify(publicKey);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("Could not verify with " + name + ": " + e.getMessage());
		}
	}

	@Override
	public byte[] agree(PublicKey peer)
	{
		try {
			KeyAgreement agreement = provider == null ? KeyAgreement.getInstance("ECDH")
					: KeyAgreement.getInstance("ECDH", provider);
			agreement.init(privateKey);
			agreement.doPhase(peer, true);
			return agreement.generateSecret();
		} catch (GeneralSecurityException | RuntimeException e) {
			throw new CryptoException("Could not agree a secret with " + name + ": " + e.getMessage());
		}
	}
}
