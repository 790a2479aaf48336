package ValdeRo;

/**
 * The v1AttrCert choice [1] of a CMS certificate set (an obsolete attribute certificate), kept as it was encoded (see {@link TaggedValue}).
 */
class NestedTaggedValue extends TaggedValue {
}
