package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The exception that carries one or more {@link ErrorMessage}s: the error raised by
 * {@link ErrorFactory} and {@link ErrorBuilder}. {@link SqlExceptionTranslator} turns it
 * into a {@code java.sql.SQLException} with the SQL state of its first error.
 */
public class ErrorListException extends CredentialException implements DetailedException {

	/** The name of the detail that holds the message of an error built without one. */
	public static final String MESSAGE_DETAIL = "exception.message";

	/** The name of the detail that holds the code (text) of an error. */
	public static final String CODE_DETAIL = "exception.code";

	private final List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

	/**
	 * Creates the exception for an error.
	 *
	 * @param error the error
	 */
	public ErrorListException(ErrorMessage error) {
		this(error, null);
	}

	/**
	 * Creates the exception for an error raised by another exception.
	 *
	 * @param error the error
	 * @param cause the exception that raised it, or {@code null}
	 */
	public ErrorListException(ErrorMessage error, Throwable cause) {
		super(codeOf(error), textOf(error));
		if (error != null) {
			errors.add(error);
		}
		if (cause != null) {
			initCause(cause);
		}
	}

	/**
	 * Gets the code of the error: the {@code exception.code} detail if there is one,
	 * else the numeric code as text, else {@code null}.
	 */
	static String codeOf(ErrorMessage error) {
		if (error == null) {
			return null;
		}
		String code = error.getDetail(CODE_DETAIL);
		if (code != null) {
			return code;
		}
		return error.getCode() != 0 ? String.valueOf(error.getCode()) : null;
	}

	/**
	 * Gets the text of an error: its message, else its {@code exception.message} detail.
	 */
	static String textOf(ErrorMessage error) {
		if (error == null) {
			return null;
		}
		return error.getMessage() != null ? error.getMessage() : error.getDetail(MESSAGE_DETAIL);
	}

	/**
	 * Adds an error to the list (for example the next error that the server reported).
	 *
	 * @param error the error
	 * @return this exception
	 */
	public ErrorListException add(ErrorMessage error) {
		if (error != null) {
			errors.add(error);
		}
		return this;
	}

	/**
	 * Gets the numeric code of the first error ({@code 0} if there is none).
	 */
	public int a() {
		return errors.isEmpty() ? 0 : errors.get(0).getCode();
	}

	/**
	 * Gets the errors, first to last.
	 */
	public List<ErrorMessage> e() {
		return errors;
	}

	/**
	 * Gets the first error, or {@code null}.
	 */
	public ErrorMessage getError() {
		return errors.isEmpty() ? null : errors.get(0);
	}

	/**
	 * Gets a detail of the first error that has it (for example the SQL state that the server
	 * reported), or {@code null}.
	 */
	@Override
	public String getDetail(String name) {
		for (ErrorMessage error : errors) {
			String value = error.getDetail(name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Gets the messages of all the errors, one a line.
	 */
	@Override
	public String getMessage() {
		if (errors.size() < 2) {
			return super.getMessage();
		}
		StringBuilder sb = new StringBuilder();
		for (ErrorMessage error : errors) {
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			sb.append(textOf(error));
		}
		return sb.toString();
	}
}
