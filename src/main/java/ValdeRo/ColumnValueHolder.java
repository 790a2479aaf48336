/*
 * Reads one column entry: raw bytes when the next tag is 0x80, otherwise a nested field
 * description read from the same reader.
 */
package ValdeRo;

class ColumnValueHolder
{

	public FieldDescription fieldDescription = null;
	public byte[] binaryValue = null;

	public void readFrom(ByteReader reader)
	{
		if (reader.peekTag() == 0x80)
		{
			binaryValue = reader.readBytes();
		}
		else
		{
			fieldDescription = new FieldDescription();
			fieldDescription.readFrom(reader);
		}
	}

}
