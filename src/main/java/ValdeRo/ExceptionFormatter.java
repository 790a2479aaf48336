package ValdeRo;

/**
 * Writes an error as one line for the log: its message, its code (the SQL state of a
 * {@link SqlException}, the number of an {@link AsnException}) and the messages of the errors
 * that caused it.
 */
public final class ExceptionFormatter
{
	private ExceptionFormatter()
	{
	}

	/**
	 * Formats an error, for example "Connection refused [08001] (caused by: java.net.ConnectException: Connection refused)".
	 *
	 * @param error the error, or null
	 * @return the line; empty for null
	 */
	public static String format(Throwable error)
	{
		if (error == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(StringUtils.messageOf(error));
		String code = codeOf(error);
		if (code != null && code.length() > 0)
		{
			sb.append(" [").append(code).append(']');
		}
		Throwable cause = error.getCause();
		int depth = 0;
		while (cause != null && cause != error && depth++ < 10)
		{
			sb.append(" (caused by: ").append(cause.getClass().getName());
			String message = cause.getMessage();
			if (message != null && message.length() > 0)
			{
				sb.append(": ").append(message);
			}
			sb.append(')');
			Throwable next = cause.getCause();
			if (next == cause)
			{
				break;
			}
			cause = next;
		}
		return sb.toString();
	}

	private static String codeOf(Throwable error)
	{
		if (error instanceof SqlException)
		{
			return ((SqlException) error).getErrorCode();
		}
		if (error instanceof AsnException)
		{
			int code = ((AsnException) error).getErrorCode();
			return code == 0 ? null : String.valueOf(code);
		}
		return null;
	}
}
