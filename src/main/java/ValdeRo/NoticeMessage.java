package ValdeRo;

/**
 * NoticeResponse ('N'): a warning or a notice of the server, as fields like those of an
 * ErrorResponse (S severity, C SQL state, M message, D detail, H hint, ...).
 */
class NoticeMessage extends BackendMessage
{
	private final java.util.LinkedHashMap<Character, String> fields = new java.util.LinkedHashMap<Character, String>();

	@Override
	public Message getMessageType()
	{
		return MessageTag.NOTICE_RESPONSE;
	}

	@Override
	protected byte[] parseBody(byte[] body, AbstractResult result) throws Exception
	{
		int pos = 0;
		while (pos < body.length && body[pos] != 0)
		{
			char key = (char) body[pos];
			int end = findStringEnd(body, pos);
			fields.put(key, readString(body, pos + 1, end - pos - 2));
			pos = end;
		}
		return body;
	}

	/**
	 * Returns a field of the notice (for example 'M' the message), or null.
	 */
	public String getField(char key)
	{
		return fields.get(key);
	}

	/**
	 * Returns the severity and the message of the notice.
	 */
	public String[] getFields()
	{
		String severity = fields.containsKey('V') ? fields.get('V') : fields.get('S');
		String message = fields.get('M');
		String detail = fields.get('D');
		return new String[] { severity == null ? "NOTICE" : severity, detail == null ? message : message + " " + detail };
	}
}
