/*
 * Serialises a message into one byte array. Subclasses add payload chunks through collectParts,
 * and a 4-byte length is prepended to them. A type byte is placed in front when the message type
 * lacks code 0. The length counts itself and the payload but never that type byte.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEncodedWriter extends ProtocolMessage {

    @Override
    protected byte[] encode(byte[] tracerParent, AbstractResult flags) throws Exception {
        return encodeBody(flags);
    }

    private boolean needsLeadingByte() {
        return !getMessageType().hasCode((byte) 0);
    }

    private byte[] encodeBody(AbstractResult flags) throws Exception {
        List<byte[]> chunks = new ArrayList<byte[]>();
        // Example: 10 payload bytes give a length of 14, and with a type byte the packet is 15
        // bytes.
        int length = collectParts(chunks, flags) + 4;
        prependChunk(chunks, encodeInt(length));

        int offset = 0;
        byte[] packet;
        if (needsLeadingByte()) {
            // typed message with leading message type byte
            packet = new byte[length + 1];
            packet[0] = getMessageType().getCode();
            offset = 1;
        } else {
            packet = new byte[length];
        }
        for(byte[] bytes : chunks) {
            System.arraycopy(bytes, 0, packet, offset, bytes.length);
            offset+= bytes.length;
        }
        return packet;
    }

    protected abstract int collectParts(List<byte[]> chunks, AbstractResult flags)
            throws Exception;

    protected int collectPart(List<byte[]> chunks, String charset) throws Exception {
        return collectNamedParts(chunks, charset, true);
    }

    /**
     * Adds the encoded charset only when it has content, then a terminator when emitErrors is set,
     * and returns the byte total that addChunk reports; collectPart always asks for the
     * terminator.
     */
    protected int collectNamedParts(List<byte[]> chunks, String charset, boolean emitErrors)
            throws Exception {
        int payloadSize = 0;

        if (StringUtils.hasContent(charset)) {
            payloadSize += addChunk(chunks, (charset == null) ? nullTerminator : encodeString(charset));

        }
        if (emitErrors) {
            payloadSize += addChunk(chunks, nullTerminator);
        }
        return payloadSize;
    }

    @Override
    protected String typeName(AbstractResult flags) {
        return flags.getEncodingName();
    }
}
