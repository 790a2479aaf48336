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
		
		if(extra != null)
			extra.writeTo(encoder);
		
		encoder.endSequence();
	}

	/** An ESSCertIDv2's hash algorithm, by OID (SHA-256 is the default, left out). */
	static class HashAlgorithm {
		public String a = "2.16.840.1.101.3.4.2.1";
	}

	/** As an ESSCertIDv2 (RFC 5035): the hash algorithm. */
	public HashAlgorithm a = new HashAlgorithm();
	/** As an ESSCertIDv2: the certificate's hash. */
	public byte[] b = ByteConstants.EMPTY_BYTES;
	/** As an ESSCertIDv2: the certificate's issuer and serial number, or null. */
	public ByteBufferHolder c = null;

	/**
	 * Writes the ESSCertIDv2 held in {@link #a}, {@link #b} and {@link #c}.
	 */
	public void a(Asn1Writer w) {
		w.beginSequence();
		if (!"2.16.840.1.101.3.4.2.1".equals(a.a)) {
			w.beginSequence();
			w.writeOid(6, a.a);
			w.endSequence();
		}
		w.writeOctetString(b);
		if (c != null)
			c.write(w);
		w.endSequence();
	}
}
