package ValdeRo;

import java.math.BigInteger;

/**
 * Point arithmetic in affine coordinates on the curves of ECDSA and ECDH (SEC 1): over a prime
 * field, y^2 = x^3 + a·x + b mod p; over a binary field ("Alt"), y^2 + x·y = x^3 + a·x^2 + b with
 * p the reduction polynomial. A result at infinity has {@code length} 0.
 */
final class EcPointOps
{
	private EcPointOps()
	{
	}

	/** (outX, outY) = k·(x, y) on a prime curve; the ladder runs over at least {@code bits} bits. */
	static void scalarMul(BigInt x, BigInt y, BigInt p, BigInt a, BigInt k, int bits, BigInt outX, BigInt outY)
	{
		put(multiply(false, p.value, a.value, point(x, y), k.value, bits), outX, outY);
	}

	/** (outX, outY) = k·(x, y) on a binary curve. */
	static void scalarMulAlt(BigInt x, BigInt y, BigInt a, BigInt b, BigInt p, BigInt k, int bits, BigInt outX, BigInt outY)
	{
		put(multiply(true, p.value, a.value, point(x, y), k.value, bits), outX, outY);
	}

	/** (outX, outY) = (x1, y1) + (x2, y2) on a prime curve. */
	static void jointScalarMul(BigInt x1, BigInt y1, BigInt x2, BigInt y2, BigInt p, BigInt a, int bits, BigInt outX, BigInt outY)
	{
		put(add(false, p.value, a.value, point(x1, y1), point(x2, y2)), outX, outY);
	}

	/** (outX, outY) = (x1, y1) + (x2, y2) on a binary curve. */
	static void jointScalarMulAlt(BigInt x1, BigInt y1, BigInt x2, BigInt y2, BigInt a, BigInt p, int bits, BigInt outX, BigInt outY)
	{
		put(add(true, p.value, a.value, point(x1, y1), point(x2, y2)), outX, outY);
	}

	/** Encodes a value as {@code size} unsigned big-endian bytes. */
	static byte[] toBytes(BigInt v, int size)
	{
		byte[] raw = v.value.toByteArray();
		byte[] out = new byte[size];
		int n = Math.min(size, raw.length);
		System.arraycopy(raw, raw.length - n, out, size - n, n);
		return out;
	}

	private static BigInteger[] point(BigInt x, BigInt y)
	{
		return x.length == 0 ? null : new BigInteger[] { x.value, y.value };
	}

	private static void put(BigInteger[] q, BigInt outX, BigInt outY)
	{
		if (q == null) {
			outX.set(BigInteger.ZERO);
			outY.set(BigInteger.ZERO);
			outX.length = 0;
			outY.length = 0;
		} else {
			outX.set(q[0]);
			outY.set(q[1]);
		}
	}

	private static BigInteger[] multiply(boolean binary, BigInteger p, BigInteger a, BigInteger[] pt, BigInteger k, int bits)
	{
		BigInteger[] r0 = null;
		BigInteger[] r1 = pt;
		for (int i = Math.max(bits, k.bitLength()) - 1; i >= 0; i--) {
			if (k.testBit(i)) {
				r0 = add(binary, p, a, r0, r1);
				r1 = add(binary, p, a, r1, r1);
			} else {
				r1 = add(binary, p, a, r0, r1);
				r0 = add(binary, p, a, r0, r0);
			}
		}
		return r0;
	}

	/** Adds two points (null is infinity). */
	private static BigInteger[] add(boolean binary, BigInteger p, BigInteger a, BigInteger[] s, BigInteger[] t)
	{
		if (s == null) {
			return t;
		}
		if (t == null) {
			return s;
		}
		BigInteger x1 = s[0], y1 = s[1], x2 = t[0], y2 = t[1];
		if (binary) {
			BigInteger l;
			if (x1.equals(x2)) {
				if (!y1.equals(y2) || x1.signum() == 0) {
					return null;
				}
				l = x1.xor(mulPoly(y1, invPoly(x1, p), p));
			} else {
				l = mulPoly(y1.xor(y2), invPoly(x1.xor(x2), p), p);
			}
			BigInteger x3 = mulPoly(l, l, p).xor(l).xor(x1).xor(x2).xor(a);
			return new BigInteger[] { x3, mulPoly(l, x1.xor(x3), p).xor(x3).xor(y1) };
		}
		BigInteger l;
		if (x1.equals(x2)) {
			if (y1.add(y2).mod(p).signum() == 0) {
				return null;
			}
			l = x1.multiply(x1).multiply(BigInteger.valueOf(3)).add(a).multiply(y1.shiftLeft(1).modInverse(p)).mod(p);
		} else {
			l = y2.subtract(y1).multiply(x2.subtract(x1).mod(p).modInverse(p)).mod(p);
		}
		BigInteger x3 = l.multiply(l).subtract(x1).subtract(x2).mod(p);
		return new BigInteger[] { x3, l.multiply(x1.subtract(x3)).subtract(y1).mod(p) };
	}

	/** The product of two binary polynomials modulo f. */
	private static BigInteger mulPoly(BigInteger u, BigInteger v, BigInteger f)
	{
		BigInteger r = BigInteger.ZERO;
		for (int i = v.bitLength() - 1; i >= 0; i--) {
			r = r.shiftLeft(1);
			if (v.testBit(i)) {
				r = r.xor(u);
			}
		}
		int m = f.bitLength() - 1;
		for (int i = r.bitLength() - 1; i >= m; i--) {
			if (r.testBit(i)) {
				r = r.xor(f.shiftLeft(i - m));
			}
		}
		return r;
	}

	/** The inverse of a binary polynomial modulo f: u^(2^m - 2). */
	private static BigInteger invPoly(BigInteger u, BigInteger f)
	{
		BigInteger r = BigInteger.ONE;
		BigInteger t = u;
		for (int i = 1; i < f.bitLength() - 1; i++) {
			t = mulPoly(t, t, f);
			r = mulPoly(r, t, f);
		}
		return r;
	}
}
