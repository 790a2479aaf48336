package ValdeRo;

/**
 * The entries of a settings record: a nested {@link TaggedRecord}.
 */
class ListField extends TaggedRecord {
}
