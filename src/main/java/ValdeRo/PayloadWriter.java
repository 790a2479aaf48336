package ValdeRo;

/**
 * Writes a message encoded from a forwarded source.
 */
final class PayloadWriter extends BlockWriter {

    private ForwardedMessage source;
    private PacketBuffer buffer;

    /**
     * Creates a writer for the given source message.
     * 
     * @param source Originating message.
     * @param session Session that owns this message.
     */
    public PayloadWriter(ForwardedMessage source, ClientSession session) {
        super(session);

        this.source = source;
        buffer = new PacketBuffer();
    }

    /**
     * Writes the message as a single data block.
     *
     * @throws RuntimeException If encoding the message fails.
     */
    @Override
    public void writeBlock() throws RuntimeException {
        // Encode the packet and write it directly to the client.
        byte[] packetBuffer = new byte[0];
        try {
            packetBuffer = PacketEncoder.encode(buffer,
                session.getCodec(),
                this.source.getType(),
                this.source.getPayload(),
                false);
        } catch (Exception ios) {
            throw new RuntimeException(ExceptionUtils.describe(ios), ios);
        }

        session.getOutput().write(packetBuffer, 0, packetBuffer.length);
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
