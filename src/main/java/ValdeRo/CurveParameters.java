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
	/** The field type (X9.62): {@link #PRIME_FIELD} (the curves here) or {@link #BINARY_FIELD}. */
	static final int PRIME_FIELD = 24577;
	static final int BINARY_FIELD = 24578;
	int fieldId = PRIME_FIELD;
	/** a, b and the generator's x and y under the names the EC engine reads. */
	byte[] coefB;
	byte[] coefC;
	byte[] coefD;
	byte[] coefE;
	/** The bit length of the order: the scalar multiplications run over this many bits. */
	int flags;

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
		coefB = this.coefficientA;
		coefC = this.coefficientB;
		coefD = this.generatorX;
		coefE = this.generatorY;
		flags = new BigInteger(1, this.order).bitLength();
	}

	/** Returns the bit length of the field's prime. */
	int bitLength()
	{
		return new BigInteger(1, prime).bitLength();
	}

	/** Whether the parameters are whole and the generator lies on the curve. */
	boolean validate()
	{
		if (prime == null || coefficientA == null || coefficientB == null || generatorX == null || generatorY == null
				|| order == null) {
			return false;
		}
		return onCurve(generatorX, generatorY);
	}

	/** Whether (x, y) lies on the curve: y^2 = x^3 + a·x + b mod p, x and y below p. */
	boolean onCurve(byte[] x, byte[] y)
	{
		BigInteger p = new BigInteger(1, prime);
		BigInteger px = new BigInteger(1, x);
		BigInteger py = new BigInteger(1, y);
		if (px.compareTo(p) >= 0 || py.compareTo(p) >= 0) {
			return false;
		}
		BigInteger rhs = px.pow(3).add(new BigInteger(1, coefficientA).multiply(px)).add(new BigInteger(1, coefficientB));
		return py.multiply(py).subtract(rhs).mod(p).signum() == 0;
	}

	/** Decodes an unsigned big-endian field element, reduced modulo the prime p. */
	static void decodeFieldElement(byte[] data, BigInt p, BigInt out)
	{
		out.set(new BigInteger(1, data).mod(p.value));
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
