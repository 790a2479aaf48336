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
}
