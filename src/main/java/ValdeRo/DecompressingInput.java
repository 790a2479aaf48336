/*
 * Decodes compressed content incrementally. consume parses from the given offset, writes each
 * decoded chunk to the sink and returns the offset where the caller should resume. The header and
 * length are read once into expectedLength. If a call runs short of data, it returns the start of
 * the unfinished chunk, and the next call continues from there.
 */
package ValdeRo;

/**
 * Compressed data content that passes its decoded chunks to a sink.
 */
class DecompressingInput extends DataContent {
    private final static int SB_ZLIBMARS = 4;

    ByteSink sink = null;
    /**
     * Running total of decoded bytes handed to the sink, in both length modes.
     */
    int bytesWritten = 0;

    /**
     * -2 means the header has not been read yet; -1 selects the terminator-delimited loop.
     */
    private long expectedLength = -2;
    /**
     * Encoded bytes read in the definite-length loop, kept across calls; e.g. with length 10 and
     * chunks of 6 and 4 encoded bytes, the loop ends after the second chunk.
     */
    private long bytesConsumed = 0;

    /**
     * Constructor.
     */
    public DecompressingInput() {
        super();
        compressionMode = SB_ZLIBMARS;
    }

    /**
     * Constructor with a sink.
     * @param aSink specifies the sink
     */
    public DecompressingInput(ByteSink aSink) {
        super();
        compressionMode = SB_ZLIBMARS;
        sink = aSink;
        bytesWritten = 0;
    }

    @Override
    public int consume(byte [] pData, int iOffset) throws AsnException {
        // fully consumed...
        if (complete) {
            return iOffset;
        }

        ByteReader reader = new ByteReader(pData, iOffset);

        if (expectedLength == -2) {
            try {
                reader.readHeader();
                expectedLength = reader.readLength();
            } catch (Exception exc) {
                return iOffset;
            }
        }

        if (expectedLength == -1) {
            // Chunks up to the terminator; on failure resume at the start of the failed chunk.
            while (!reader.atTerminator()) {
                try {
                    iOffset = reader.getOffset();
                    byte[] data = reader.readChunk();
                    bytesWritten += data.length;
                    sink.write(data, 0, data.length);
                } catch (AsnException exc) {
                    return iOffset;
                }
            }

            complete = true;
            // Skips the two terminator bytes.
            return reader.getOffset() + 2;
        }

        while (bytesConsumed < expectedLength) {
            try {
                iOffset = reader.getOffset();
                byte[] data = reader.readChunk();
                bytesConsumed += (reader.getOffset() - iOffset);
                bytesWritten += data.length;
                sink.write(data, 0, data.length);
            } catch (AsnException exc) {
                return iOffset;
            }
        }

        complete = true;
        return reader.getOffset();
    }

    @Override
    public void rejectAppend(DataChunk value) throws AsnException {
        throw new AsnException(702, "CompressedDataContent.append() is not supported.");
    }
}
