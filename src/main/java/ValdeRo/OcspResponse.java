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


    /** The response status (0 successful, 1 malformedRequest, 2 internalError, 3 tryLater, 5 sigRequired, 6 unauthorized). */
    public int status = 0;

    /** The response bytes of an OCSPResponse, or null where it has none. */
    public OcspResponse responseBytes = null;

    /** The BasicOCSPResponse of the response bytes (the same as {@link #responseData}). */
    public MessageBody response = null;

    /**
     * Reads an OCSPResponse: its status and, where present, its response bytes ([0]).
     * <pre>
     * OCSPResponse ::= SEQUENCE {
     *   responseStatus ENUMERATED,
     *   responseBytes  [0] EXPLICIT ResponseBytes OPTIONAL }
     * </pre>
     */
    public void read(ByteReader rdr)
    {
        rdr.enterSequence();
        this.status = ByteReader.toInt(rdr.readBytes());
        if (rdr.peekTag() == 0xA0)
        {
            rdr.enterTag(0xA0);
            this.responseBytes = new OcspResponse();
            this.responseBytes.parseResponse(rdr);
            this.responseBytes.response = this.responseBytes.responseData;
            rdr.exitTag();
        }
        rdr.exitSequence();
    }

    /**
     * The response status as text.
     */
    public String describeStatus()
    {
        switch (this.status)
        {
            case 0: return "Successful";
            case 1: return "Malformed request";
            case 2: return "Internal error";
            case 3: return "Try later";
            case 5: return "Signature required";
            case 6: return "Unauthorized";
            default: return "Unknown OCSP response status " + this.status;
        }
    }
}
