package ValdeRo;

/**
 * The ori choice [4] of a CMS RecipientInfo (OtherRecipientInfo), kept as it was encoded (see {@link TaggedValue}).
 */
class EventSet extends TaggedValue {
}
