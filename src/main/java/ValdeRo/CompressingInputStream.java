package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that compresses the wrapped data into a compressed-data structure.
 */
public class CompressingInputStream extends InputStream {
    private InputStream source = null;
    private byte[] buffer = new byte[0];
    private int bufferLength;
    private int bufferPos = 0;
    private byte[] headerBytes = null;
    private byte[] trailerBytes = null;
    private int state = 0;
    private String headerText = "";
    private StreamCompressor compressor = null;
    private BinaryStreamSink logger = null;

    /**
     * Creates a new stream wrapping the specified input data using the given header text.
     *
     * @param s   input stream
     * @param headerText  text compressed ahead of the stream data.
     * @param channel  logger
     */
    CompressingInputStream(InputStream s, String headerText, BinaryStreamSink channel) {
        source = s;
        this.headerText = headerText;
        this.logger = channel;

        // Build the structure that marks the data as compressed.
        CompressedData encryptedData = new CompressedData();
        encryptedData.compressionAlgorithm.algorithm.id = "1.2.840.113549.1.9.16.3.8";
        encryptedData.compressionAlgorithm.parameters.setPresent(false);
        encryptedData.encapContentInfo.content.value = new OctetString();
        encryptedData.encapContentInfo.contentType.id = "1.2.840.113549.1.7.1";
        ContentInfo ci = new ContentInfo();
        ci.content.value = encryptedData;
        ci.contentType.id = "1.2.840.113549.1.9.16.1.9";
        // Split the encoded structure into header and trailer data.
        ByteChunk bw = ci.encode();
        headerBytes = ByteUtils.subArray(bw.bytes, 0, bw.offset);
        trailerBytes = ByteUtils.subArray(bw.bytes, bw.offset, bw.bytes.length - bw.offset);
        compressor = new StreamCompressor();
    }

    /**
     * Reads the next byte of data from this input stream. The value byte is returned as an int in the range 0 to
     * 255. If no byte is available because the end of the stream has been reached, the value -1 is returned.
     */
    @Override
    public int read() throws IOException {
        while (bufferPos >= bufferLength) {
            fillBuffer();
            if (bufferLength < 0) {
                return -1;
            }
        }
        return buffer[bufferPos++] & 0xff;
    }

    /**
     * Reads some number of bytes from the input stream and stores them into the buffer array b.
     */
    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads up to len bytes of data from the input stream into an array of bytes.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = 0;
        while (count < len) {
            if (bufferPos >= bufferLength) {
                fillBuffer();
            }
            if (bufferLength < 0) {
                // We're done
                break;
            }
            int bytesToRead = Math.min(len - count, bufferLength - bufferPos);
            System.arraycopy(buffer, bufferPos, b, off + count, bytesToRead);
            count += bytesToRead;
            bufferPos += bytesToRead;
        }
        if (count == 0 && len > 0 && bufferLength < 0) {
            return -1;
        }
        return count;
    }

    /**
     * Returns the number of bytes guaranteed to be read without blocking, or zero.
     */
    @Override
    public int available() throws IOException {
        int ret = bufferLength - bufferPos + source.available();
        return (ret > 0) ? ret : 0;
    }

    /**
     * Closes this input stream and releases any system resources associated with the stream.
     */
    @Override
    public void close() throws IOException {
        source.close();
    }

    // Fills the internal buffer with the next part of the output.
    private void fillBuffer() throws IOException {
        bufferPos = 0;
        bufferLength = 0;

        switch (state) {
            case 0: // Contains header
                buffer = ByteUtils.copy(headerBytes);
                bufferLength = buffer.length;
                if (headerText.length() > 0)
                    state = 1;
                else
                    state = 2;
                break;
            case 1: // encode and compress header text
                state = 2;
                byte[] compressedHeaderText =
                        compressor.compressAll(ByteUtils.getBytes(headerText));
                // Create the buffer
                if (compressedHeaderText.length > 0) {
                    buffer = new byte[compressedHeaderText.length + 6];
                    // Write the octet string header
                    int pos = writeLengthHeader(buffer, compressedHeaderText.length);
                    System.arraycopy(compressedHeaderText, 0, buffer, pos, compressedHeaderText.length);
                    bufferLength = pos + compressedHeaderText.length;
                }
                break;
            case 2: // Compress source data
            {
                byte[] sourceBytes = new byte[65536];
                int count = source.read(sourceBytes);
                byte[] encrypted = null;
                if (count > 0) {
                    encrypted = compressor.compress(sourceBytes, 0, count);
                } else {
                    encrypted = compressor.finish();
                    state = 3;
                }
                if (encrypted.length > 0) {
                    buffer = new byte[encrypted.length + 6];
                    int pos = writeLengthHeader(buffer, encrypted.length);
                    System.arraycopy(encrypted, 0, buffer, pos, encrypted.length);
                    bufferLength = pos + encrypted.length;
                }
            }
            break;
            case 3: // Contains trailer
                buffer = ByteUtils.copy(trailerBytes);
                bufferLength = buffer.length;
                state = 4;
                break;
            case 4: // end of buffer
                buffer = new byte[0];
                bufferLength = -1;
                logMessage(logger, 1, "Compression complete", "INFO");
                break;
            default:
                break;
        }
    }

    // Writes an octet string tag and the length encoding for the given data length; returns the bytes written.
    private static int writeLengthHeader(byte[] buffer, int dataLength) {
        int pos = 0;
        // Write the octet string header
        buffer[pos++] = 0x04;
        if (dataLength < 0x80) {
            buffer[pos++] = (byte) dataLength;
        } else {
            int lenLen = 0;
            for (int i = 0; i < 4; i++) {
                if (dataLength >>> (i * 8) != 0) {
                    lenLen = i + 1;
                }
            }
            buffer[pos++] = (byte) (0x80 | lenLen);
            for (int i = lenLen; i > 0; i--) {
                buffer[pos++] = (byte) ((dataLength >>> (i * 8 - 8)) & 0xff);
            }
        }
        return pos;
    }

    private static void logMessage(BinaryStreamSink logger, int level, String msg, String className) {
        if (null != logger && logger.getState() >= level) {
            if (logger.isClosed()) {
                logger.report(level, msg, className);
            }
        }
    }
}
