package ValdeRo;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

/**
 * An EC public key of the driver's own: the point and its curve. It is encoded as X.509 by the
 * JDK's key factory.
 */
class EcPublicKey implements ECPublicKey
{
	private final ECPoint point;
	private final ECParameterSpec spec;
	private final String curveName;

	EcPublicKey(BigInteger x, BigInteger y, ECParameterSpec spec, String curveName)
	{
		this.point = new ECPoint(x, y);
		this.spec = spec;
		this.curveName = curveName;
	}

	@Override
	public ECPoint getW()
	{
		return point;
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
		return "X.509";
	}

	@Override
	public byte[] getEncoded()
	{
		try {
			return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, namedSpec(spec, curveName))).getEncoded();
		} catch (Exception e) {
			throw new CryptoException("Could not encode the EC public key: " + e.getMessage());
		}
	}

	/** The JDK's spec of the named curve (which it encodes by OID), or the given one. */
	static ECParameterSpec namedSpec(ECParameterSpec spec, String curveName) throws Exception
	{
		if (curveName == null) {
			return spec;
		}
		AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
		parameters.init(new ECGenParameterSpec(curveName));
		return parameters.getParameterSpec(ECParameterSpec.class);
	}
}
