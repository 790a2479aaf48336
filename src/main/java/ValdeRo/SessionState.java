/*
 * Encodes one message into a shared buffer: value, then header, then body. It keeps a byte
 * snapshot before the buffer is flushed.
 */
package ValdeRo;

class SessionState {
    public HeaderWriter headerWriter = new HeaderWriter();
    public MessageBody bodyWriter = new MessageBody();
    public byte[] encodedBytes = ByteConstants.EMPTY_BYTES;

    public void writeMessage(ByteReader buffer, int value) {
        buffer.writeInt(value);
        headerWriter.write(buffer);
        bodyWriter.decode(buffer);
        encodedBytes = buffer.toBytes();
        buffer.flush();
    }
}
