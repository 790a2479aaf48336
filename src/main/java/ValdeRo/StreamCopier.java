package ValdeRo;

/**
 * Copies bytes as is from an input stream to an output stream.
 */
class StreamCopier extends StreamProcessor {
    /**
     * Creates a copier between an input stream and an output stream.
     */
    public StreamCopier() {
        super(0L);
    }

    /**
     * Copies an input stream to an output stream.
     * 
     * @throws AsnException If a processing error occurs.
     */
    @Override
    public void copy() throws AsnException {
        // Copy as-is.
        ProcessorInput input = getInput(0);
        ProcessorOutput output = getOutput(0);

        int length;
        byte[] tempBuffer = new byte[4096];

        while ((length = input.read(tempBuffer, 0, tempBuffer.length)) > 0) {
            output.write(tempBuffer, 0, length);
        }
    }

    /**
     * Copies {@code in} to {@code out}, reporting the bytes copied so far and the percentage of
     * {@code total} (where it is known) to {@code handler}, if any.
     *
     * @return the number of bytes copied
     */
    public static long copy(java.io.InputStream in, java.io.OutputStream out, StreamCallback handler, long total)
            throws java.io.IOException {
        byte[] buffer = new byte[4096];
        long done = 0;
        int length;
        while ((length = in.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, length);
            done += length;
            if (handler != null) {
                handler.onData(ByteConstants.EMPTY_BYTES, "", done, total > 0 ? (int) (done * 100 / total) : 0);
            }
        }
        return done;
    }
}
