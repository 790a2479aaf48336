package ValdeRo;

/**
 * The pwri choice [3] of a CMS RecipientInfo (PasswordRecipientInfo), kept as it was encoded (see {@link TaggedValue}).
 */
class FlagSet extends TaggedValue {
}
