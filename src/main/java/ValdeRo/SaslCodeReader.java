package ValdeRo;

class SaslCodeReader extends ByteReader
{
    /**
     * Read a SASL code from the underlying octets. <br>
     * 
     * @return The SASL code, between 0 and 4
     */
    public int readSaslCode()
    {
        int saslCode=toInt(readOctets(0));
        if((saslCode<0)||(saslCode>4))
        	throw new Asn1Exception( 600,
			"Invalid SASL Code." );
        return saslCode;
    }
}
