package ValdeRo;

/**
 * Byte array with a current offset.
 */
class ByteChunk {
    /** byte array. */
    byte[] bytes;
    /** current location of reading pointer. */
    int offset = 0;
}
