/*
 * Reads one tagged ASN.1 attribute. It enters the element, takes the byte content, then reads an
 * optional name and an optional TextWithBytes extension only while data remains, and then leaves
 * the element.
 */
package ValdeRo;

/**
 * Container representing an ASN.1 attribute.
 */
class Asn1Attribute
{
    public byte[] content = ByteConstants.EMPTY_BYTES;
    public String name = null;
    public TextWithBytes extension = null;

    public void read(ByteReader reader, int expectedTag)
    {
        reader.enter(expectedTag);
        content = reader.readBytes();
        if (reader.hasNext())
        {
            name = reader.readString();
            if (reader.hasNext())
            {
                extension = new TextWithBytes();
                extension.readFrom(reader);
            }
        }
        reader.leave();
    }

}
