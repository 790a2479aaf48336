package ValdeRo;

/**
 * The content of a detached signature: an empty OCTET STRING (left out of the encapsulated content).
 */
class ZeroValue extends DigestValue {
}
