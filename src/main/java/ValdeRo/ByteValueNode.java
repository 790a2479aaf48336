/*
 * An ASN node that keeps the value bytes taken by StringCodec.copyRange on decode and writes them
 * back unchanged on encode.
 */
package ValdeRo;

class ByteValueNode extends AsnNode
{


    byte[] rawBytes = null;


    // writes the bytes as they were read, if any
    @Override
    public void encode(AsnWriter tw) throws AsnException
    {
        if (rawBytes != null)
            tw.writeRaw(rawBytes, tag);
        else
            super.encode(tw);
    }


    @Override
    protected int decode(byte[] p_buf, int p_offset)
    {

        // A zero-length value keeps rawBytes null, so encode falls back to the base class.
        if (valueLength > 0)
            rawBytes = StringCodec.copyRange(p_buf, p_offset, valueLength);

        return super.decode(p_buf, p_offset);

    }

}
