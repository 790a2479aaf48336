/*
 * Holds a certificate body, an algorithm identifier and a bit-string payload, and reads or writes
 * them as one ASN.1 sequence.
 */
package ValdeRo;

class PayloadState
{
    public TbsCertificate schema;
    public AlgorithmIdentifier stats;
    public byte[] payload;

    public PayloadState()
    {
        schema=new TbsCertificate();
        stats=new AlgorithmIdentifier();
        payload=ByteConstants.EMPTY;
    }

    public void readFrom(ByteReader reader)
    {
        // Fields are decoded in the same order writeTo emits them; changing either order breaks
        // round-tripping.
        reader.beginSequence();
        schema.decode(reader);
        stats.decode(reader);
        payload=reader.readBitString();
        reader.endSequence();
    }

    public void writeTo(AsnBuilder builder)
    {
        builder.beginSequence();
        schema.encode(builder);
        stats.encode(builder);
        builder.writeBitString(payload);
        builder.endSequence();
    }
}
