package ValdeRo;

class FingerprintPacket extends PgpPacket
{

	/*
	 *	Data Members
	 */
	private int				version;
	private ByteBufferStream	fingerprint	= new ByteBufferStream();


	/**
	 * Creates an Intended Recipient Fingerprint packet (tag 35).
	 * 
	 * @param newInstance : new or existing recipient fingerprint. 
	 */
	public FingerprintPacket( boolean newInstance )
	{
		super();
		initHeader( 35, 4, newInstance );
		version = 4;
		packetState = 3;
	}


	/**
	 * Get Recipient Fingerprint discovered/initialized in this packet
	 */
	public byte[] getFingerprintBytes()
	{
		ensureParsed();
		return fingerprint.getBuffer();
	}


	/**
	 * Get Recipient fingerprint length
	 */
	public int getFingerprintLength()
	{
		ensureParsed();
		return fingerprint.length();
	}


	/**
	 * Write the Fingerprint packet to the underlying buffer.
	 * 
	 * @param bbs	Bytes stream where this packet should be written
	 * @throws Asn1Exception
	 */
	@Override
	protected void writeBody( ByteBufferStream bbs ) throws Asn1Exception
	{
		bbs.append( (char) (version & 0xFF) );		// Set Fingerprint packet version
		bbs.append( fingerprint.getBuffer(), fingerprint.length() );	// Set Fingerprint value
	}


	/**
	 * Parse and initialize Recipient Fingerprint packet values.
	 * 
	 * @throws Asn1Exception
	 */
	@Override
	protected void parseBody() throws Asn1Exception
	{
		version = readInt( 1 );			// 1 byte for Recipient Fingerprint packet version
		fingerprint.reset();			// Reset buffer
		readInto( fingerprint, -1 );	// Get whole buffer
	}


	/**
	 * Return a string representation of the Fingerprint packet contents.
	 */
	@Override
	public String toString()
	{
		super.toString();
		this.output.append( "\r\n\t\t\tVersion: " );
		this.output.append( version );
		this.output.append( "\r\n\t\t\tIntended Recipient Fingerprint: " );
		HexDump
			.append(
				getFingerprintBytes(),
				getFingerprintLength(),
				this.output );
		return this.output.getText();
	}

}
