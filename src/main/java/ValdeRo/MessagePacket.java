/*
 * Packet builder that fixes its header and kind in the constructor and adds each value with a tag
 * for its form: 0 for text, 1 for raw bytes and 2 for encoded text.
 */
package ValdeRo;

class MessagePacket extends PacketBuilder {
    public MessagePacket() {
        super();
        this.setHeader(this.longValue(65L));
        this.setKind(192);
    }
    
    public void writeText(String value) {
        this.addElement(this.textValue(value), 0);
    }
    
    public void writeBytes(byte[] value) {
        this.addElement(this.bytesValue(value), 1);
    }
    
    public void writeEncoded(String value) {
        this.addElement(this.encodedValue(value), 2);
    }
}
