package ValdeRo;

import java.math.BigInteger;

/**
 * An Ed448 point loaded by {@link EdOps#squareInto} to be added by {@link EdOps#mulInto}, with the
 * product x·y of its coordinates that the addition formula takes.
 */
final class Field448Scratch extends Point448
{
	BigInteger xy = BigInteger.ZERO;
}
