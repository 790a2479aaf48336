package ValdeRo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * This is an object for decoding a stream of bytes into a stream of
 * characters. Bytes of an incomplete character are kept for the next call.
 */
public final class TextDecoder {

    /**
     * Bytes pending for translation.
     */
    private byte[] pending;
    /**
     * The buffer from which translted data will be retrieved.
     */
    private CharBuffer output;
    /**
     * COnverts a sequence of bytes in one Charset to a sequence of
     * Unicode characters.
     */
    private CharsetDecoder decoder;
    /**
     * A sink for the converted data.
     */
    private CharSink sink;

    /**
     * Character written in place of U+FFFD for utf-8; '\0' if unused.
     */
    private char replacement;

    /**
     * Creates a new <code>TextDecoder</code> instance for utf-8.
     *
     * @param size the size of the buffer to decode into.
     * @param out the output stream.
     */
    public TextDecoder(final int size, final CharSink out) {
        this(size, "utf-8", null, out);
    }

    /**
     * Creates a new <code>TextDecoder</code> instance.
     *
     * @param size the size of the buffer to decode into.
     * @param encoding the type of encoding the decoder will translate from.
     * @param replacement replacement for invalid input; if empty, invalid
     * input is reported as an error.
     * @param out the output stream.
     */
    public TextDecoder(final int size, final String encoding,
            final String replacement, final CharSink out) {
        output = CharBuffer.allocate(size);

        // Create the desired converter.
        decoder = Charset.forName(encoding).newDecoder();

        if (StringUtil.isNullOrEmpty(replacement)) {
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
        } else {
            decoder.onMalformedInput(CodingErrorAction.REPLACE);
            decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            decoder.replaceWith(replacement);
        }

        if (StringUtil.charsetsEqual(encoding, "utf-8")
                && !StringUtil.isNullOrEmpty(replacement)) {
            this.replacement = replacement.charAt(0);
        }

        decoder.reset();
        sink = out;
    }

    /**
     * Translate bytes into characters using the decoder and pass them to
     * the sink.
     *
     * @param buffer the byte-array will be translated into another encoding.
     * @param offset the offset where to start translating from.
     * @param len the length of the data to translate.
     * @exception Exception if decoding fails or the sink fails.
     */
    public void decode(final byte[] buffer, final int offset, final int len)
            throws Exception {
        try {
            CoderResult cr = null;
            ByteBuffer temp = null;
            if (pending != null) {
                temp = ByteBuffer.allocate(pending.length + len);
                temp.put(pending);
                temp.put(buffer, offset, len);
                temp.rewind();
            } else {
                temp = ByteBuffer.wrap(buffer, offset, len);
            }

            while (true) {
                output.clear();
                cr = decoder.decode(temp, output, false);
                if (cr.isError()) {
                    cr.throwException();
                }

                // Transfer data into data queue.
                flushOutput();

                if (cr.isUnderflow()) {
                    break;
                }
            }

            // Move to beginning of temporary buffer allowing addition of
            // incoming bytes.
            temp.compact();
            // Flip to establish position context.
            temp.flip();

            // Copy remaining bytes to storage for processing in next
            // invocation.
            if (temp.remaining() > 0) {
                this.pending = new byte[temp.remaining()];
                temp.get(pending);
            } else {
                pending = null;
            }
        } catch (CharacterCodingException chex) {
            throw new SqlException("TextDecoder",
                    "Unable to translate bytes from specified code page using encoding "
                    + decoder.charset().name(), chex);
        }
    }

    /**
     * Whether we need to run character replacement.
     *
     * @return whether we need to run character replacement.
     */
    private boolean hasReplacement() {
        return replacement != '\0';
    }

    /**
     * Flush the output which will proxy it to the output sink.
     *
     * @exception Exception if the sink fails.
     */
    private void flushOutput() throws Exception {
        // Transfer data into data queue.
        output.flip();
        if ((sink != null) && (output.remaining() > 0)) {
            char[] buf = output.array();
            int offset = output.arrayOffset();
            int len = output.remaining();
            int i = 0;
            while (hasReplacement() && (i < len)) {
                if (buf[i + offset] == 0xfffd) {
                    // Put the configured replacement in place of U+FFFD.
                    buf[i + offset] = replacement;
                }
                i++;
            }

            sink.write(buf, offset, len);
        }
        output.clear();
    }
}
