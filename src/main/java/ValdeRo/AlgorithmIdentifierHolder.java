/*
 * Decodes and encodes an ASN.1 SEQUENCE holding an algorithm identifier, an OCTET STRING of
 * parameters and an optional trailing PacketMessage. decode brackets its reads with
 * enterSequence/exitSequence, and encode mirrors them with startSequence/endSequence.
 */
package ValdeRo;

class AlgorithmIdentifierHolder
{
	public AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	public byte[] parameters                  = ByteConstants.DEFAULT_BYTES;

	public PacketMessage extra           = null;
	
	public void decode(ByteReader decoder)
	{
		decoder.enterSequence();
		
		if(decoder.peekTag() == 0x30)  //SEQUENCE, look like more data
			algorithm.decode(decoder);
		else                     //SHA-256 by default
			algorithm.algorithmOid = "2.16.840.1.101.3.4.2.1";
		
		parameters = decoder.readOctetString();
		
		if(decoder.hasMore())
		{
			extra = new PacketMessage();
			extra.readFrom(decoder);
		}
		
		decoder.exitSequence();
	}
	
	public void encode( AsnBuilder encoder )
	{
		encoder.startSequence();
		
		algorithm.encode(encoder);
		encoder.writeOctetString(parameters);
		
		// Written only when decode found trailing bytes or a caller set it, so a round trip keeps
		// the optional part absent when it was absent.
		if(extra != null)
			extra.writeTo(encoder);
		
		encoder.endSequence();
	}
}
