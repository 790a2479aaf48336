package ValdeRo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;

/**
 * An EC private key of the driver's own: the secret, the public point (which may be unknown) and
 * the curve. It is encoded as PKCS#8 by the JDK's key factory.
 */
class EcPrivateKey implements ECPrivateKey
{
	private final BigInteger secret;
	private final BigInteger publicX;
	private final BigInteger publicY;
	private final ECParameterSpec spec;
	private final String curveName;

	EcPrivateKey(BigInteger secret, BigInteger publicX, BigInteger publicY, ECParameterSpec spec, String curveName)
	{
		this.secret = secret;
		this.publicX = publicX;
		this.publicY = publicY;
		this.spec = spec;
		this.curveName = curveName;
	}

	/** Returns the public key of the pair, or null if its point is unknown. */
	public EcPublicKey getPublicKey()
	{
		return publicX == null || publicY == null ? null : new EcPublicKey(publicX, publicY, spec, curveName);
	}

	@Override
	public BigInteger getS()
	{
		return secret;
	}

	@Override
	public ECParameterSpec getParams()
	{
		return spec;
	}

	@Override
	public String getAlgorithm()
	{
		return "EC";
	}

	@Override
	public String getFormat()
	{
		return "PKCS#8";
	}

	@Override
	public byte[] getEncoded()
	{
		try {
			return KeyFactory.getInstance("EC")
					.generatePrivate(new ECPrivateKeySpec(secret, EcPublicKey.namedSpec(spec, curveName))).getEncoded();
		} catch (Exception e) {
			throw new CryptoException("Could not encode the EC private key: " + e.getMessage());
		}
	}
}
