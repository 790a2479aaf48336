/*
 * Decodes a choice by peeking the next tag and filling the matching one of five fields, leaving
 * the others null.
 */
package ValdeRo;

class TaggedChoice {
	public ProtocolData sequence = null;
	public EntrySet 	tag161 = null;
	public HeaderBlock tag162 = null;
	public FlagSet tag163 = null;
	public EventSet tag164 = null;

	/**
	 * Decodes the alternative whose tag comes next.
	 * @param reader
	 */
	public void decode( ByteReader reader)
	{
		if(! reader.hasMore()) return;
		int type = reader.peekTag();

		// An empty reader or an unrecognized tag leaves every field null; the tag is only peeked,
		// so nothing is consumed.
		if ( type == 0x30)
		{
			sequence = new ProtocolData();
			sequence.readFrom( reader);
		}
		else if ( type == 0xa1)
		{
			tag161 = new EntrySet();
			tag161.decode( reader, 0xa1);
		}
		else if ( type == 0xa2)
		{
			tag162 = new HeaderBlock();
			tag162.decode( reader, 0xa2);
		}
		else if ( type == 0xa3)
		{
			tag163 = new FlagSet();
			tag163.decode( reader, 0xa3);
		}
		else if ( type == 0xa4)
		{
			tag164 = new EventSet();
			tag164.decode( reader, 0xa4);
		}
}
}
