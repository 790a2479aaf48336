package ValdeRo;

/**
 * The writer that {@link TaggedSection#writeTo(ByteWriter)} writes into: a {@link DerWriter}
 * under the name its callers use.
 */
class ByteWriter extends DerWriter {
}
