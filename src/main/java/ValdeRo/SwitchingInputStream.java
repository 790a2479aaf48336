package ValdeRo;

import java.io.IOException;
import java.io.InputStream;

/**
 * This stream reads from one of two underlying streams, chosen by a selector:
 * 0 for the plain stream, anything else for the compressed stream.
 */
public class SwitchingInputStream extends InputStream {

    private InputStream source;
    private PlainInputStream plainStream;
    private CompressedInputStream compressedStream;
    private int selector;
    private boolean closeSource;

    /**
     * Read from one or the other stream.
     *
     * @return the read byte, or -1 if the end of stream was reached.
     * @exception IOException if an I/O error occurs.
     */
    @Override
    public int read() throws IOException {
        if (selector == 0) {
            return plainStream.read();
        } else {
            return compressedStream.read();
        }
    }

    /**
     * Read from one of the streams based on the selector value.
     *
     * @param buffer to read the data into.
     * @param offset the offset in <code>buffer</code> to start reading data at.
     * @param length the number of bytes to attempt to read.
     * @return the actual number of bytes read, or -1 if the end of the
     * stream has been reached.
     */
    @Override
    public int read(final byte[] buffer, final int offset, final int length)
            throws IOException {
        if (selector == 0) {
            return plainStream.read(buffer, offset, length);
        } else {
            return compressedStream.read(buffer, offset, length);
        }
    }

    /**
     * Close the source stream, if it is owned by this stream.
     */
    @Override
    public void close() {
        if (closeSource) {
            try {
                source.close();
            } catch (IOException e) {
                throw new AsnException(e);
            }
        }
    }
}
