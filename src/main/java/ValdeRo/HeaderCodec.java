package ValdeRo;

/**
 * The header part of a {@link CompositeMessage}: an element that keeps its contents as bytes.
 */
class HeaderCodec extends AbstractMessage {
}
