package ValdeRo;

import java.math.BigInteger;

/**
 * A point of Ed25519 (RFC 8032) in affine coordinates; it starts as the neutral point (0, 1).
 */
final class PointExt
{
	BigInteger x = BigInteger.ZERO;
	BigInteger y = BigInteger.ONE;
}
