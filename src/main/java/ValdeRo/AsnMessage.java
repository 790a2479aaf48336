package ValdeRo;

/**
 * A message written as one ASN.1 element (see {@link AsnNode}).
 */
class AsnMessage extends AsnNode {
}
