package ValdeRo;

import java.security.PublicKey;

/**
 * An EdDSA public key of the driver's own: the raw key and its curve, encoded as X.509.
 */
class EdDsaPublicKey implements PublicKey
{
	private final byte[] key;
	private final EdDsaCurve curve;

	EdDsaPublicKey(byte[] key, EdDsaCurve curve)
	{
		this.key = key;
		this.curve = curve;
	}

	/** Returns the size of the key, in bits. */
	public int getKeySize()
	{
		return key.length * 8;
	}

	@Override
	public String getAlgorithm()
	{
		return "EdDSA";
	}

	@Override
	public String getFormat()
	{
		return "X.509";
	}

	@Override
	public byte[] getEncoded()
	{
		return curve.encodePublic(key);
	}
}
