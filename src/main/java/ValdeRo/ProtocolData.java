package ValdeRo;

class ProtocolData
{
	public int flags = 0;

	public DataBlock primaryBlock = new DataBlock();
	
	public AlgorithmIdentifier secondaryBlock = new AlgorithmIdentifier();

	public byte[] data =  ByteConstants.EMPTY;
	
	/**
	 * Reads the protocol data from the specified reader.
	 * @param reader The reader to decode.
	 */
	public void readFrom(ByteReader reader)
	{
		reader.beginSection();

		flags = reader.readInt();
	    primaryBlock.decode(reader);
	    secondaryBlock.decode(reader);
	    data = reader.readBytes();

		reader.endSection();
	}
}
