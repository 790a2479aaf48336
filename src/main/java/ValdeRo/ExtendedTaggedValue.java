package ValdeRo;

/**
 * The other choice [3] of a CMS certificate set (OtherCertificateFormat), kept as it was encoded (see {@link TaggedValue}).
 */
class ExtendedTaggedValue extends TaggedValue {
}
