package ValdeRo;

/**
 * The kari choice [1] of a CMS RecipientInfo (KeyAgreeRecipientInfo), kept as it was encoded (see {@link TaggedValue}).
 */
class EntrySet extends TaggedValue {
}
