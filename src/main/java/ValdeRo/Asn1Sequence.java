/*
 * Reads a tagged ASN.1 sequence of three optional parts in a fixed order: a SEQUENCE of general
 * names, a context-tag-0 PacketMessage and a context-tag-1 element. Each part is read only if the
 * next element carries its tag, so a part that is absent or out of order stays null.
 */
package ValdeRo;

import java.util.Vector;

/**
 * Container representing an ASN.1 sequence.
 */
class Asn1Sequence
{
    public Vector<GeneralName> items = null;
    public PacketMessage tagged0 = null;
    public Asn1Tagged1 tagged1 = null;

    public void read(ByteReader reader, int expectedTag)
    {
        reader.enter(expectedTag);
        if (reader.hasNext() && reader.getTag() == 0x30) // 0x30 = SEQUENCE
        {
            items = new Vector<>();
            GeneralName.decodeGeneralNames(reader, items);
        }

        if (reader.hasNext() && reader.getTag() == 0xA0) // 0xA0 = Context Tag 0
        {
            tagged0 = new PacketMessage();
            tagged0.readFrom(reader, 0xA0);
        }

        if (reader.hasNext() && reader.getTag() == 0xA1) // 0xA1 = Context Tag 1
        {
            tagged1 = new Asn1Tagged1();
            tagged1.read(reader, 0xA1);
        }

        reader.leave();
    }

}
