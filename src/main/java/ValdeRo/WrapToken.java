package ValdeRo;

class WrapToken extends GssContextBase
{

    public final static byte[][] PAD_BLOCKS =
    {null, {1}, {2, 2}, {3, 3, 3}, {4, 4, 4, 4}, {5, 5, 5, 5, 5}, {6, 6, 6, 6, 6, 6}, {7, 7, 7, 7, 7, 7, 7}, {8, 8, 8, 8, 8, 8, 8, 8}};


    public byte[] token = null;
    public byte[] payload = null;
    public byte[] header = null;
    public byte[] padding = null;
    private int length = 0;
    private int payloadOffset = 0;
    private int payloadLength = 0;


    public WrapToken(int p_length, byte[] p_buf, int p_offset, int p_len, GssContext p_ctx, WrapOptions p_subType) throws Exception
    {

        super(p_length, p_ctx, p_subType);
        header = CipherUtil.randomBytes(8);
        padding = paddingFor(p_len);

        length = header.length + p_len + padding.length;
        payloadOffset = p_offset;
        payloadLength = p_len;
        payload = p_buf;

	this.context = p_ctx;

        this.options = p_subType;

        buildChecksum(header, payload, payloadOffset, payloadLength, padding);


    }


    public WrapToken(byte[] p_token, GssContext p_ctx, WrapOptions p_subType) throws Exception
    {
        super(p_token, p_ctx, p_subType);

	this.context = p_ctx;

        this.options = p_subType;

        token = p_token;
        length = encoder.getLength() - getHeaderLength();
    }


    public byte[] unwrap() throws Exception
    {
        int index = encoder.getOffset() + getHeaderLength();

        if (length < 8 || index < 0 || token == null || index > token.length - length)
        {
            throw ErrorFactory.wrap(new ErrorMessage("Invalid length in Wrap token"));
        }

        byte[] data = new byte[length];

        int pad;
        header = new byte[8];


        if (options.isEncrypted())
        {
            cipher.decrypt(this, token, index, length, data, 0);
        }
        else
        {
            System.arraycopy(token, index, header, 0, 8);

            // the last byte of the token holds the pad length
            pad = token[index + length - 1];

            if (pad < 0)
                pad = 0;
            if (pad > 8)
                pad = pad % 8;

            padding = PAD_BLOCKS[pad];

            if (length - 8 - pad < 0)
            {
                throw ErrorFactory.wrap(new ErrorMessage("Invalid length in Wrap token"));
            }

            System.arraycopy(token, index + 8, data, 0, length - 8 - pad);
        }

        if (length - header.length - padding.length < 0)
        {
            throw ErrorFactory.wrap(new ErrorMessage("Invalid length in Wrap token"));
        }

        if (!verifyChecksum(header, data, 0, length - 8 - padding.length, padding))
        {
            throw ErrorFactory.wrap(new ErrorMessage("Corrupt checksum or sequence number in Wrap token"));
        }

        byte[] picklemeat = new byte[length - header.length - padding.length];
        System.arraycopy(data, 0, picklemeat, 0, picklemeat.length);

        return picklemeat;
    }


    public byte[] toBytes() throws Exception
    {
        PacketBuffer buffer = new PacketBuffer();
        writeTo(buffer);
        return buffer.toByteArray();
    }


    @Override
    public void writeTo(PacketBuffer buffer) throws Exception
    {

        super.writeTo(buffer);


        if (!options.isEncrypted())
        {
            buffer.write(header);

            buffer.write(payload, payloadOffset, payloadLength);

            buffer.write(padding);

        }
        else
        {
            cipher.encrypt(this, header, payload, payloadOffset, payloadLength, padding, buffer);
        }
    }


    @Override
    protected int getDataLength()
    {
        return length;
    }


    private byte[] paddingFor(int p_len)
    {
        int pad;

        // etype 23 takes a single pad byte, the others pad up to a multiple of 8
        if (context.getEType() == 23)
        {

            pad = 1;
        }
        else
        {

            pad = 8 - (p_len % 8);
        }


        return PAD_BLOCKS[pad];
    }

}
