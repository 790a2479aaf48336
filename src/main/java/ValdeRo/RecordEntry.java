/*
 * Decodes one record from a sequence: version, name, attributes, data and text in fixed order,
 * then up to five optional elements, each read only if the next tag matches.
 */
package ValdeRo;

import java.util.Vector;

class RecordEntry  {
	/**
	 * These fields keep their defaults when their optional element is absent.
	 */
	public int version = 1;
	public String name = "";
	public AttributeList attributes = new AttributeList();
	public byte[] data = ByteConstants.DEFAULT_BYTES;
	public String text = "";
	public ExtensionBlock extension = null;
	public boolean critical = false;
	public byte[] signature = null;
	public GeneralName context = null;
	public Vector<ListEntry> entries = null;
	public RecordEntry()
	{
	}
	public void decode( ByteReader reader)
	{
		reader.enterSequence();

		version = reader.readInt();

		name = reader.readString();

		attributes.decode(reader);

		data = reader.readBytes();

		text = reader.readText();

		// optional trailing elements, each recognized by its tag
		if (reader.hasMore())
		{
			// The optional elements are checked once each in this order, so one arriving out of
			// order is left unread before exitSequence.
			if (reader.peekTag() == 0x30)
			{
				extension = new ExtensionBlock();
				extension.decode(reader);
			}

			if (reader.hasMore())
			{
				if ( reader.peekTag() == 0x01)
					critical = reader.readBoolean();
			}

			if (reader.hasMore())
			{
				if ( reader.peekTag() == 0x02)
					signature = reader.readBytes();
			}

			if (reader.hasMore())
			{
				if ( reader.peekTag() == 0xa0)
				{
					reader.enterTag( 0x0a0);
					context = new GeneralName();
					context.decode(reader);
					reader.exitTag();
				}
			}

			if (reader.hasMore())
			{
				if ( reader.peekTag() == 0xa1)
				{
					entries = new Vector<ListEntry>();
					ListEntry.decodeList( reader, 0xa1, entries);
				}
			}
		}

		reader.exitSequence();
	}
}
