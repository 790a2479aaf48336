package ValdeRo;

/**
 * An {@link ErrorMessage} made in one call (the name some files give to it), with the
 * static helpers that raise it as an {@link ErrorListException}, and a {@link Builder}
 * that accepts the names those files use.
 * <p>
 * Message templates are localised and their placeholders {@code {0}}, {@code {1}}, ...
 * filled in by {@link MessageFormatter#message(String, Object...)}.
 */
public class ErrorBuilder extends ErrorMessage {

	/**
	 * Creates an error of the data source, with the code {@code 0}.
	 *
	 * @param message the message
	 */
	public ErrorBuilder(String message) {
		super(ProtocolCategory.DATA_SOURCE, 0, message, callerLocation(1));
	}

	/**
	 * Creates an error with the code {@code 0}.
	 *
	 * @param source  where the error comes from
	 * @param message the message
	 */
	public ErrorBuilder(ProtocolCategory source, String message) {
		super(source, 0, message, callerLocation(1));
	}

	/**
	 * Creates an error.
	 *
	 * @param source  where the error comes from
	 * @param code    the error code (see {@link ErrorClasses})
	 * @param message the message
	 */
	public ErrorBuilder(ProtocolCategory source, int code, String message) {
		super(source, code, message, callerLocation(1));
	}

	/**
	 * Creates an error.
	 *
	 * @param category where the error comes from
	 * @param code     the error code (see {@link ErrorClasses})
	 * @param message  the message
	 */
	public ErrorBuilder(ErrorCategory category, int code, String message) {
		super(ProtocolCategory.of(category), code, message, callerLocation(1));
	}

	/**
	 * Starts a builder with the given message.
	 *
	 * @param message the message
	 * @return the builder
	 */
	public static Builder message(String message) {
		return new Builder().message(message);
	}

	/**
	 * Creates the exception for an error.
	 *
	 * @param error the error
	 * @return the exception
	 */
	public static ErrorListException create(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/**
	 * Creates the exception for an error with a localised, formatted message.
	 *
	 * @param source   where the error comes from
	 * @param template the message template
	 * @param args     the arguments of the template
	 * @return the exception
	 */
	public static ErrorListException create(ProtocolCategory source, String template, Object... args) {
		return raise(source, null, template, args, callerLocation(1));
	}

	/** Same as {@link #create(ProtocolCategory, String, Object...)}. */
	public static ErrorListException create(ErrorCategory category, String template, Object... args) {
		return raise(ProtocolCategory.of(category), null, template, args, callerLocation(1));
	}

	/**
	 * Creates the exception for an error raised by another exception.
	 *
	 * @param source   where the error comes from
	 * @param cause    the exception that raised it
	 * @param template the message template
	 * @param args     the arguments of the template
	 * @return the exception
	 */
	public static ErrorListException create(ProtocolCategory source, Throwable cause, String template, Object... args) {
		return raise(source, cause, template, args, callerLocation(1));
	}

	/** Same as {@link #create(ProtocolCategory, Throwable, String, Object...)}. */
	public static ErrorListException create(ErrorCategory category, Throwable cause, String template, Object... args) {
		return raise(ProtocolCategory.of(category), cause, template, args, callerLocation(1));
	}

	/** Same as {@link #wrap(Throwable, ProtocolCategory)}. */
	public static ErrorListException create(Throwable cause, ErrorCategory category) {
		return wrap(cause, ProtocolCategory.of(category));
	}

	/** Same as {@link #create(ProtocolCategory, String, Object...)}. */
	public static ErrorListException build(ProtocolCategory source, String template, Object... args) {
		return raise(source, null, template, args, callerLocation(1));
	}

	/** Same as {@link #create(ProtocolCategory, String, Object...)}. */
	public static ErrorListException build(ErrorCategory category, String template, Object... args) {
		return raise(ProtocolCategory.of(category), null, template, args, callerLocation(1));
	}

	/** Same as {@link #create(ProtocolCategory, String, Object...)}. */
	public static ErrorListException format(ProtocolCategory source, String template, Object... args) {
		return raise(source, null, template, args, callerLocation(1));
	}

	/**
	 * Gets an exception as an {@link ErrorListException}: the exception itself if it is one,
	 * else an error of the data source with its message, raised by it.
	 *
	 * @param t the exception
	 * @return the exception
	 */
	public static ErrorListException wrap(Throwable t) {
		return wrap(t, ProtocolCategory.DATA_SOURCE);
	}

	/**
	 * Gets an exception as an {@link ErrorListException}: the exception itself if it is one,
	 * else an error of the given source with its message, raised by it.
	 *
	 * @param t      the exception
	 * @param source where the error comes from
	 * @return the exception
	 */
	public static ErrorListException wrap(Throwable t, ProtocolCategory source) {
		if (t instanceof ErrorListException) {
			return (ErrorListException) t;
		}
		return new ErrorListException(ErrorMessage.fromThrowable(t).source(source).build(), t);
	}

	/**
	 * Creates the exception for an error raised by another exception.
	 *
	 * @param cause the exception that raised the error
	 * @param error the error
	 * @return the exception
	 */
	public static ErrorListException wrap(Throwable cause, ErrorMessage error) {
		return new ErrorListException(error, cause);
	}

	/**
	 * Gets the code (as text) of an error, or else of an exception.
	 *
	 * @param error the error, or {@code null} to take the code of the exception
	 * @param t     the exception, or {@code null}
	 * @return the code, or {@code null} if there is none
	 */
	public static String codeOf(ErrorMessage error, Throwable t) {
		if (error != null) {
			return ErrorListException.codeOf(error);
		}
		if (t instanceof CredentialException) {
			return ((CredentialException) t).getCode();
		}
		if (t instanceof SqlException) {
			return ((SqlException) t).getErrorCode();
		}
		return null;
	}

	/**
	 * Gets an exception as an unchecked one: itself if it is unchecked, else a
	 * {@code RuntimeException} that it causes.
	 *
	 * @param e the exception
	 * @return the unchecked exception
	 */
	public static RuntimeException toUnchecked(Exception e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		return new RuntimeException(e.getMessage(), e);
	}

	private static ErrorListException raise(ProtocolCategory source, Throwable cause, String template,
			Object[] args, String hint) {
		ErrorMessage error = new ErrorMessage(source, 0, MessageFormatter.message(template, args), hint);
		return new ErrorListException(error, cause);
	}

	/**
	 * Builds an {@link ErrorMessage} fluently; {@link ErrorMessage.Builder} with the names
	 * that some files use ({@link #category}, {@link #property}, {@link #messageWithArgs}, ...).
	 * Its methods return this builder.
	 */
	public static class Builder extends ErrorMessage.Builder {

		public Builder() {
			super();
			// The hint is the location of the caller of this constructor.
			hint(callerLocation(1));
		}

		@Override
		public Builder source(ProtocolCategory source) {
			super.source(source);
			return this;
		}

		@Override
		public Builder source(ErrorCategory category) {
			super.source(category);
			return this;
		}

		@Override
		public Builder category(ErrorCategory category) {
			super.category(category);
			return this;
		}

		@Override
		public Builder code(int code) {
			super.code(code);
			return this;
		}

		@Override
		public Builder message(String message) {
			super.message(message);
			return this;
		}

		/**
		 * Sets the message: the template translated by the translator (see
		 * {@link MessageFormatter#localize(MessageTranslator, String)}), with its placeholders
		 * filled in.
		 *
		 * @param translator the translator of the messages
		 * @param template   the message template (in English)
		 * @param args       the arguments of the template
		 * @return this builder
		 */
		public Builder message(MessageTranslator translator, String template, Object... args) {
			return message(MessageFormatter.format(MessageFormatter.localize(translator, template), args));
		}

		/**
		 * Sets the message: the localised template with its placeholders filled in.
		 *
		 * @param template the message template
		 * @param args     the arguments of the template
		 * @return this builder
		 */
		public Builder messageWithArgs(String template, Object... args) {
			return message(MessageFormatter.message(template, args));
		}

		@Override
		public Builder detail(String template, Object... args) {
			super.detail(template, args);
			return this;
		}

		@Override
		public Builder detail(String name, String value) {
			super.detail(name, value);
			return this;
		}

		@Override
		public Builder property(String name, String value) {
			super.property(name, value);
			return this;
		}

		@Override
		public Builder detailIfPresent(String name, String value) {
			super.detailIfPresent(name, value);
			return this;
		}
	}
}
