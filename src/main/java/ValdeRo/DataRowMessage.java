package ValdeRo;

import java.nio.charset.Charset;

/**
 * DataRow ('D'): the values of one row, each as its length (-1 for NULL) and its bytes.
 */
class DataRowMessage extends BackendMessage
{
	private byte[] body;

	@Override
	public Message getMessageType()
	{
		return MessageTag.DATA_ROW;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		this.body = body;
		return body;
	}

	/**
	 * Reads the values of the row: a value in text format as a String, a value in binary format
	 * as its bytes, NULL as null.
	 *
	 * @param charset the character set of the text values
	 * @param formats the format code of each column (0 text, 1 binary), or null for all text
	 * @param columns the columns of the result
	 * @return the values
	 * @throws ProtocolException when the row is shorter than its lengths say
	 */
	public Object[] decode(Charset charset, short[] formats, ColumnSpec[] columns) throws Exception
	{
		int count = readInt16(body, 0);
		Object[] row = new Object[count];
		int offset = 2;
		for (int i = 0; i < count; i++)
		{
			int length = readInt32(body, offset);
			offset += 4;
			if (length < 0)
			{
				row[i] = null;
				continue;
			}
			if (offset + length > body.length)
			{
				throw new ProtocolException("Broken server packet: a value of a row ends after the row.");
			}
			if (formats != null && i < formats.length && formats[i] != 0)
			{
				byte[] value = new byte[length];
				System.arraycopy(body, offset, value, 0, length);
				row[i] = value;
			}
			else
			{
				row[i] = new String(body, offset, length, charset);
			}
			offset += length;
		}
		return row;
	}
}
