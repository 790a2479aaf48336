package ValdeRo;

/**
 * Starts an {@link ErrorBuilder.Builder} from a message template (the name some files
 * give to it).
 */
public final class MessageBuilder {

	private MessageBuilder() {
	}

	/**
	 * Starts a builder whose message is the localised template with its placeholders
	 * filled in.
	 *
	 * @param template the message template
	 * @param args     the arguments of the template
	 * @return the builder
	 */
	public static ErrorBuilder.Builder format(String template, Object... args) {
		ErrorBuilder.Builder builder = new ErrorBuilder.Builder().messageWithArgs(template, args);
		// The hint is the location of the caller of this method.
		builder.hint(ErrorMessage.callerLocation(1));
		return builder;
	}
}
