package ValdeRo;

class BinaryPayload extends EncodedElement
{
	HeaderElement headerPart = new HeaderElement();
	BodyElement bodyPart = new BodyElement();
	TrailerElement trailerPart = new TrailerElement();
	byte rawBytes[] = null;

	public BinaryPayload()
	{
		tag = 0x30;
	}

	@Override
	public void encode( EncodingBuffer output ) throws EncodingException
	{
		if( rawBytes != null )
		{
			output.writeRaw( rawBytes );
			return;
		}

		EncodingBuffer tempArray = new EncodingBuffer();

		headerPart.encode( tempArray );
		bodyPart.encode( tempArray );
		trailerPart.encode( tempArray );
		tempArray.wrap( tag );
		output.write( tempArray.toByteArray() );
	}

	@Override
	protected int decodeContent( byte[] data, int offset )
	{
		int currentOffset = headerPart.decode( data, offset );

		if( !headerPart.decoded )
		{
			return currentOffset;
		}

		currentOffset = bodyPart.decode( data, currentOffset );

		if( !bodyPart.decoded )
		{
			return currentOffset;
		}

		currentOffset = trailerPart.decode( data, currentOffset );

		if( !trailerPart.decoded )
		{
			return currentOffset;
		}

		return decodeRemaining( data, currentOffset );
	}

	/** A certificate's encoding, for {@link #b(byte[])}. */
	byte d[] = null;
	/** The fields that name the certificate read by {@link #b(byte[])}. */
	CertFields a = new CertFields();

	/**
	 * Reads a certificate: the fields that name it, and keeps its encoding to write it back.
	 */
	public void b( byte[] der )
	{
		d = der;
		rawBytes = der;
		a.read( new ByteReader( der ) );
	}
}
