package ValdeRo;

/**
 * Builds errors ({@link Builder}) and writes an exception with the details of its errors
 * (the name some files give to these helpers).
 */
public final class ErrorDetails {

	private ErrorDetails() {
	}

	/**
	 * Builds an {@link ErrorMessage} fluently; the same as {@link ErrorBuilder.Builder}.
	 */
	public static class Builder extends ErrorBuilder.Builder {

		public Builder() {
			super();
			// The hint is the location of the caller of this constructor.
			hint(ErrorMessage.callerLocation(1));
		}
	}

	/**
	 * Writes an exception for the log: each of its errors with source, code, message,
	 * hint and details, or else its text.
	 *
	 * @param e the exception
	 * @return the text
	 */
	public static String of(Throwable e) {
		if (!(e instanceof ErrorListException) || ((ErrorListException) e).e().isEmpty()) {
			return String.valueOf(e);
		}
		StringBuilder sb = new StringBuilder();
		for (ErrorMessage error : ((ErrorListException) e).e()) {
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			error.appendTo(sb, true);
		}
		return sb.toString();
	}
}
