package ValdeRo;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;

/**
 * The domain parameters of a prime elliptic curve (SEC 1): the prime of the field, the
 * coefficients a and b, the generator, its order and the cofactor, each unsigned big-endian. The
 * parameters of a named curve come from the JDK's table.
 */
class CurveParameters
{
	byte[] prime;
	byte[] coefficientA;
	byte[] coefficientB;
	byte[] generatorX;
	byte[] generatorY;
	byte[] order;
	int cofactor = 1;
	byte[] seed;

	CurveParameters(byte[] prime, byte[] coefficientA, byte[] coefficientB, byte[] generatorX, byte[] generatorY,
			byte[] order, byte[] seed)
	{
		this.prime = unsigned(prime);
		this.coefficientA = unsigned(coefficientA);
		this.coefficientB = unsigned(coefficientB);
		this.generatorX = unsigned(generatorX);
		this.generatorY = unsigned(generatorY);
		this.order = unsigned(order);
		this.seed = seed;
	}

	/**
	 * Returns the parameters of the curve with the given OID, or null if the JDK does not know it.
	 */
	static CurveParameters forIdentifier(String oid)
	{
		if (oid == null || oid.isEmpty()) {
			return null;
		}
		try {
			AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
			parameters.init(new ECGenParameterSpec(oid));
			ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
			CurveParameters curve = new CurveParameters(((ECFieldFp) spec.getCurve().getField()).getP().toByteArray(),
					spec.getCurve().getA().toByteArray(), spec.getCurve().getB().toByteArray(),
					spec.getGenerator().getAffineX().toByteArray(), spec.getGenerator().getAffineY().toByteArray(),
					spec.getOrder().toByteArray(), spec.getCurve().getSeed());
			curve.cofactor = spec.getCofactor();
			return curve;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the OID of the named curve with these parameters, or "" if they are no named curve's.
	 */
	String identifier()
	{
		for (int id = 0; CurveRegistry.identifierOf(id) != null; id++) {
			CurveParameters known = forIdentifier(CurveRegistry.identifierOf(id));
			if (known != null && Arrays.equals(known.prime, prime) && Arrays.equals(known.coefficientA, coefficientA)
					&& Arrays.equals(known.coefficientB, coefficientB) && Arrays.equals(known.generatorX, generatorX)
					&& Arrays.equals(known.generatorY, generatorY) && Arrays.equals(known.order, order)) {
				return CurveRegistry.identifierOf(id);
			}
		}
		return "";
	}

	private static byte[] unsigned(byte[] value)
	{
		return value == null ? null : CryptoUtils.toUnsignedBytes(new BigInteger(1, value));
	}
}
