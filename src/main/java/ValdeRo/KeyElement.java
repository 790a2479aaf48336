package ValdeRo;

/**
 * The key of a {@link SequenceEncoder}: an element that keeps its contents (the key) as bytes.
 */
class KeyElement extends AsnElement {
}
