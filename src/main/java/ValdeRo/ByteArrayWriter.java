package ValdeRo;

/**
 * Writes a byte array to a sink.
 */
final class ByteArrayWriter extends BlockWriter {

    private byte[] bytes;
    private ByteSink sink;

    /**
     * Creates a new byte array writer.
     *
     * @param bytes  Byte array of the data to write.
     * @param sink The sink that receives the data.
     */
    public ByteArrayWriter(byte[] bytes, ByteSink sink) {
        super(null);
        this.bytes = bytes;
        this.sink = sink;
    }

    /**
     * Writes the byte content to the sink; nothing is written for null or empty content.
     *
     * @throws RuntimeException Pass through if the sink fails.
     */
    @Override
    public void writeBlock() throws RuntimeException {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        sink.write(bytes, 0, bytes.length);
    }

    /**
     * @return Length of data to write.
     */
    @Override
    public long unknownLength() {
        // Writing as a single block means the length can't be known until written.
        return -1;
    }
}
