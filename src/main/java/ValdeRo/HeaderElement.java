package ValdeRo;

/**
 * An element that keeps its contents as bytes: the header part of a sequence
 * ({@link SequenceEncoder}, {@link BinaryPayload}, {@link ResponseWriter}).
 */
class HeaderElement extends EncodedElement {
}
