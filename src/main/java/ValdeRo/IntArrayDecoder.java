package ValdeRo;

class IntArrayDecoder extends BackendMessage
{
    private int nVersion;
    private int[] iParms;
    private int nParms;

    /**
     * Returns the type of this backend message.
     */
    @Override
    public Message getCodec()
    {
        return MessageTypes.CODEC;
    }

    /**
     * Decodes the response of the specified message.
     * @param buffer The buffer to decode.
     * @param connection The result context.
     */
    @Override
    protected byte[] decodeBody(byte[] buffer, AbstractResult connection) throws Exception
    {
        int offset = 0;

        this.nVersion = buffer[offset++];
        this.nParms = readShort(buffer, offset);
        this.iParms = new int[nParms];

        for (int i = 0; i < nParms; i++)
        {
            offset += 2;
            this.iParms[i] = (readShort(buffer, offset));
        }

        return buffer;
    }
}
