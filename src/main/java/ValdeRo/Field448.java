package ValdeRo;

/**
 * An Ed448 group element that the signature check works on, its coordinates being elements of
 * GF(2^448 - 2^224 - 1); the group is written multiplicatively ({@link EdOps#mulInto} adds points).
 */
final class Field448 extends Point448
{
}
