/*
 * Reads and writes a tagged structure holding a list of general names, a byte block and an
 * optional trailing element, using tag 48 unless another tag is given. Both directions handle the
 * fields in the same order; extra is read only when bytes remain and written only when non-null.
 */
package ValdeRo;

import java.util.Vector;

/**
 * <code>PacketMessage</code> holds a list of names, a data block and optional extra bytes.
 *
 */
class PacketMessage {
    public Vector<GeneralName> messages = new Vector<GeneralName>();
    public byte[] data = ByteConstants.EMPTY_BYTES;
    public byte[] extra = null;

    public void readFrom(ByteReader dec) {
        readFrom(dec, 48);
    }

    public void readFrom(ByteReader dec, int tag) {
        dec.beginRead(tag);

        GeneralName.decodeGeneralNames(dec, messages);

        data = dec.readBytes();
        if (dec.hasMore()) {
            extra = dec.readElement();
        }

        dec.endRead();
    }

    public void writeTo(AsnBuilder enc) {
        writeTo(enc, 48);
    }

    public void writeTo(AsnBuilder enc, int tag) {
        enc.beginElement(tag);

        GeneralName.encodeGeneralNames(messages, enc);

        enc.writeBytes(data);

        if (extra != null) {
            enc.writeElement(extra);
        }

        enc.endElement();
    }

    /**
     * Wraps the given entries as an EDI party name and appends it to messages.
     */
    public void addEntry(Vector<ValueList> entries) {
        GeneralName gn = new GeneralName();
        gn.ediPartyName = new EdiPartyName();
        gn.ediPartyName.values = entries;
        messages.add(gn);
    }
}
