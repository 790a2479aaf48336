package ValdeRo;

/**
 * An element that keeps its contents as bytes: the body part of a sequence
 * ({@link SequenceEncoder}, {@link BinaryPayload}, {@link ResponseWriter}).
 */
class BodyElement extends EncodedElement {
}
