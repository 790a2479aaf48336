package ValdeRo;

class OcspResponse
{

    public String responseType;
    public MessageBody responseData;

    OcspResponse()
    {
        super();
        this.responseType = "";
        this.responseData = new MessageBody();
    }

    public void parseResponse(ByteReader rdr)
    {
        rdr.enterSequence();

        this.responseType = rdr.readOid();
        if (this.responseType.equals("1.3.6.1.5.5.7.48.1.1"))
        {
            rdr.enterTag(4);
            this.responseData.decode(rdr);
            rdr.exitTag();
            rdr.exitSequence();
        }
        else
        {
            //! error: unsupported OCSP response type
            throw new AsnException(446,
                                "Unsupported OCSP response type: " + this.responseType);
        }
    }

}
