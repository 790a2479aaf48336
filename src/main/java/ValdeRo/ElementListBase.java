package ValdeRo;

/**
 * A list of elements (see {@link ObjectList}).
 */
class ElementListBase extends ObjectList {
}
