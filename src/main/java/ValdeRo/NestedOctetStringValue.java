package ValdeRo;

/**
 * Contains a value that permits nested octet strings.<br>
 * The parsed value is stored in the decodedString variable.
 *
 */
class NestedOctetStringValue extends AsnElement
{
	/**
	 * The resulting value from the nested octet string.
	 */
	public String decodedString = "";
	
	/**
	 * Initializes a new instance of the NestedOctetStringValue class.
	 */
	public NestedOctetStringValue()
	{
		tag = 48;
	}
	
	/**
	 * Parses the value of the current element in binary format.
	 * @param buffer The binary data to parse.
	 * @param index The index in buffer to start reading.
	 * @return The result of the base parse.
	 */
	@Override
	protected int parseValue(byte[] buffer, int index)
	{
		int count = super.parseValue(buffer, index);

		AsnElement child = new AsnElement();
		child.setConstructed(false);
		child.decodeFrom (content);

		AsnElement item2 = new AsnElement();
		item2.setConstructed(false);
		item2.decodeFrom (child.content);

		AsnElement child2 = new AsnElement();
		child2.setConstructed(false);
		child2.decodeFrom (item2.content);

		buffer = child2.content;

		try
		{
			this.decodedString = new String(buffer, "ISO-8859-1");
		}
		catch (Exception e2)
		{
			this.decodedString = "";
		}

		return count;
	}
}
