package ValdeRo;

/**
 * The version of a {@link SequenceEncoder}: an element that keeps its contents (the version
 * number) as bytes.
 */
class VersionElement extends AsnElement {
}
