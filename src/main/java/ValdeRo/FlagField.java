package ValdeRo;

/**
 * The options of a settings record: a nested {@link TaggedRecord}.
 */
class FlagField extends TaggedRecord {
}
