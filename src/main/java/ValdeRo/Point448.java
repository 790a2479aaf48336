package ValdeRo;

import java.math.BigInteger;

/**
 * A point of Ed448 (RFC 8032) in affine coordinates; it starts as the neutral point (0, 1).
 */
class Point448
{
	BigInteger x = BigInteger.ZERO;
	BigInteger y = BigInteger.ONE;
}
