package ValdeRo;

/**
 * An element of any type: it takes the tag it reads and keeps its contents as bytes, so that it
 * is written back as it was read.
 */
class AnyElement extends Asn1Element {
}
