package ValdeRo;

/**
 * The body part of a {@link CompositeMessage}: an element that keeps its contents as bytes.
 */
class BodyCodec extends AbstractMessage {
}
