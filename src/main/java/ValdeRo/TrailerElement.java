package ValdeRo;

/**
 * An element that keeps its contents as bytes: the trailing part of a sequence
 * ({@link SequenceEncoder}, {@link BinaryPayload}).
 */
class TrailerElement extends EncodedElement {
}
