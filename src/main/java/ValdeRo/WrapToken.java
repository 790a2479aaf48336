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

    /** The protection of the token (whether its data is encrypted). */
    protected WrapOptions options;
    /** The checksum of a received token, the key material of its sequence number cipher (RFC 4757). */
    public byte[] sessionKey;
    /** The encrypted sequence number of a received token. */
    public byte[] sessionSalt;
    /** The GSS-API framing of the token: its length and where the token header starts. */
    protected final Framing encoder = new Framing();
    /** Seals and unseals the data with the context key. */
    protected final Sealer cipher = new Sealer();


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


    @Override
    protected int getBodyLength()
    {
        return length;
    }


    /**
     * Returns the token (see {@link #toBytes()}).
     */
    public byte[] encode() throws Exception
    {
        return toBytes();
    }


    /**
     * Checks the received token and returns its data (see {@link #unwrap()}).
     */
    public byte[] getData() throws Exception
    {
        return unwrap();
    }


    /**
     * The GSS-API framing (RFC 2743 section 3.1) read from the token.
     */
    protected class Framing
    {
        /** Returns the length of the token after the mechanism OID. */
        public int getLength()
        {
            return apiToken.getTokenLength();
        }

        /** Returns the offset of the token header: the size of the framing. */
        public int getOffset()
        {
            return apiToken.encodedSize();
        }
    }


    /**
     * Encrypts and decrypts the confounder, data and padding of the token with the context key.
     */
    protected class Sealer
    {
        /** Decrypts the sealed part of a received token into {@code out}. */
        public void decrypt(WrapToken token, byte[] in, int offset, int len, byte[] out, int outOffset) throws Exception
        {
            token.sessionKey = token.checksum;
            token.sessionSalt = token.encryptedSeq;
            cryptoProps.unseal(token, in, offset, len, out, outOffset);
        }

        /** Encrypts the confounder, data and padding of a token to send, into {@code out}. */
        public void encrypt(WrapToken token, byte[] confounder, byte[] data, int offset, int len, byte[] pad,
                PacketBuffer out) throws Exception
        {
            cryptoProps.seal(token, confounder, data, offset, len, pad, out);
        }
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
