package ValdeRo;

import java.io.EOFException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the errors of the driver ({@link ErrorListException}s carrying
 * {@link ErrorMessage}s), tells the SQL state of an error, and classifies errors for the
 * retry of requests ({@link RetryExecutor}).
 * <p>
 * SQL state: an error may carry it in the detail {@code exception.sqlstate} (chosen by
 * the driver) or {@code exception.server_sqlstate} (reported by the server); otherwise it
 * follows from the error code (see {@link ErrorClasses}) and the source.
 */
public class ErrorFactory {

	/** The detail that holds the SQL state chosen by the driver. */
	public static final String SQLSTATE_DETAIL = "exception.sqlstate";

	/** The detail that holds the SQL state reported by the server. */
	public static final String SERVER_SQLSTATE_DETAIL = "exception.server_sqlstate";

	/** The detail that marks an error after which a request must not be sent again. */
	public static final String TERMINAL_DETAIL = "exception.terminal";

	/** The detail that holds the number of retries the error allows. */
	public static final String RETRY_LIMIT_DETAIL = "retry.max_retries";

	/** The detail that holds the wait before the next retry, in milliseconds. */
	public static final String RETRY_WAIT_DETAIL = "retry.wait";

	/** The detail that holds the HTTP Retry-After value, in seconds. */
	public static final String RETRY_AFTER_DETAIL = "http.retry_after";

	protected ErrorFactory() {
	}

	// ---- Creating errors ----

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
	 * Creates the exception for an error with a code (for example an HTTP-like status)
	 * and a message.
	 *
	 * @param code    the code
	 * @param message the message
	 * @return the exception
	 */
	public static ErrorListException create(int code, String message) {
		return new ErrorListException(new ErrorMessage(ProtocolCategory.RSB, code, message, ErrorMessage.callerLocation(1)));
	}

	/**
	 * Creates the error raised by a part of the driver (for example a function).
	 *
	 * @param code     the code: the name of the part that raises it
	 * @param template the message template
	 * @param args     the arguments of the template
	 * @return the exception
	 */
	public static SqlException create(String code, String template, Object... args) {
		return new SqlException(code, MessageFormatter.message(template, args));
	}

	/**
	 * Gets the localised text of a message.
	 *
	 * @param text the message in English
	 * @return the localised message
	 */
	public static String create(String text) {
		return MessageFormatter.localize(text);
	}

	/** Same as {@link #create(String)}. */
	public static String message(String text) {
		return MessageFormatter.localize(text);
	}

	/** Same as {@link #create(ErrorMessage)}. */
	public static ErrorListException a(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/** Same as {@link #create(ErrorMessage)}. */
	public static ErrorListException createError(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/** Same as {@link #create(ErrorMessage)}. */
	public static ErrorListException fromMessage(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/** Same as {@link #create(ErrorMessage)}. */
	public static ErrorListException toException(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/** Same as {@link #create(ErrorMessage)}. */
	public static ErrorListException wrap(ErrorMessage error) {
		return new ErrorListException(error);
	}

	/**
	 * Creates the exception for an unsupported feature: the error gets the SQL state
	 * {@code 0A000}.
	 *
	 * @param error the error
	 * @return the exception
	 */
	public static ErrorListException createUnsupported(ErrorMessage error) {
		return new ErrorListException(copy(error).detail(SQLSTATE_DETAIL, "0A000").build());
	}

	/**
	 * Creates the exception for an error raised by another exception.
	 *
	 * @param error the error
	 * @param cause the exception that raised it
	 * @return the exception
	 */
	public static ErrorListException createWithCause(ErrorMessage error, Throwable cause) {
		return new ErrorListException(error, cause);
	}

	/** Same as {@link #createWithCause(ErrorMessage, Throwable)}. */
	public static ErrorListException createErrorWithCause(ErrorMessage error, Throwable cause) {
		return new ErrorListException(error, cause);
	}

	/** Same as {@link #createWithCause(ErrorMessage, Throwable)}. */
	public static ErrorListException wrap(Throwable cause, ErrorMessage error) {
		return new ErrorListException(error, cause);
	}

	/** Same as {@link #createWithCause(ErrorMessage, Throwable)}. */
	public static ErrorListException c(Throwable cause, ErrorMessage error) {
		return new ErrorListException(error, cause);
	}

	/**
	 * Gets an exception as an {@link ErrorListException}: the exception itself if it is one,
	 * else an error with its message (and code), raised by it.
	 *
	 * @param t the exception
	 * @return the exception
	 */
	public static ErrorListException wrap(Throwable t) {
		return ErrorBuilder.wrap(t);
	}

	/**
	 * Adds an error to an exception: to its list if it is an {@link ErrorListException},
	 * else to a new list that starts with the exception's own error.
	 *
	 * @param error the exception so far
	 * @param next  the error to add
	 * @return the exception with the error added
	 */
	public static ErrorListException chain(Throwable error, ErrorMessage next) {
		return ErrorBuilder.wrap(error).add(next);
	}

	/**
	 * Gets the code (as text) of an exception.
	 *
	 * @param e the exception
	 * @return the code, or {@code null}
	 */
	public static String codeOf(SqlException e) {
		return ErrorBuilder.codeOf(null, e);
	}

	// ---- SQL states ----

	/**
	 * Gets what a {@code java.sql.SQLException} for an error needs: its kind, SQL state,
	 * vendor code and reason.
	 *
	 * @param error  the error
	 * @param errors the exception that carries it
	 * @return the mapping, or {@code null} if {@code error} is {@code null}
	 */
	public static SqlErrorMapping a(ErrorMessage error, ErrorListException errors) {
		if (error == null) {
			return null;
		}
		String state = error.getDetail(SQLSTATE_DETAIL);
		int kind = 0;
		if (!isState(state)) {
			state = error.getDetail(SERVER_SQLSTATE_DETAIL);
			kind = SqlErrorMapping.SERVER;
		}
		if (!isState(state)) {
			state = stateOf(error);
			kind = 0;
		}
		if (state.startsWith("22")) {
			kind = SqlErrorMapping.DATA;
		} else if (state.startsWith("08") || state.startsWith("28")) {
			kind = SqlErrorMapping.CONNECTION;
		} else if (state.startsWith("0A") || state.startsWith("42")) {
			kind = SqlErrorMapping.NON_TRANSIENT;
		} else if (state.equals("HY024")) {
			kind = SqlErrorMapping.CLIENT_INFO;
		} else if (kind == 0) {
			kind = SqlErrorMapping.GENERAL;
		}
		int vendorCode = error.getVendorCode() != 0 ? error.getVendorCode() : error.getCode();
		String reason = ErrorListException.textOf(error);
		if (reason == null && errors != null) {
			reason = errors.getMessage();
		}
		return new SqlErrorMapping(kind, state, vendorCode, reason);
	}

	private static boolean isState(String state) {
		return state != null && state.length() == 5;
	}

	/**
	 * Gets the SQL state that follows from the code and the source of an error.
	 */
	private static String stateOf(ErrorMessage error) {
		int code = error.getCode();
		int number = ErrorClasses.numberOf(code);
		int errorClass = ErrorClasses.classOf(code);
		ProtocolCategory source = error.getSource();
		if ((source == ProtocolCategory.TCP || source == ProtocolCategory.TLS)
				&& errorClass != ErrorClasses.TCP && errorClass != ErrorClasses.TLS) {
			// The connection could not be set up (for example the server declined TLS).
			return "08001";
		}
		switch (errorClass) {
		case ErrorClasses.TCP:
		case ErrorClasses.TLS:
			// 1: cannot connect, 2: no connection, 3: authentication, else: connection failure
			return number == 1 ? "08001" : number == 2 ? "08003" : number == 3 ? "28000" : "08006";
		case ErrorClasses.OAUTH:
			return "28000";
		case ErrorClasses.HTTP:
			// 1: timeout, 3: 401 Unauthorized
			return number == 1 ? "HYT00" : number == 3 ? "28000" : "HY000";
		case ErrorClasses.DATA_SOURCE:
			// 3: invalid setting, 4: invalid argument, 5: invalid data
			return number == 3 ? "HY024" : number == 4 ? "22023" : number == 5 ? "22000" : "HY000";
		case ErrorClasses.SQL:
			return number == 4 ? "0A000" : "42000";
		case ErrorClasses.SSH:
			return "08001";
		case ErrorClasses.STORAGE:
			return "58030";
		default:
			return source == ProtocolCategory.SQL ? "42000" : "HY000";
		}
	}

	/**
	 * Gets the SQL state of an error: the one it carries, else the one its code implies.
	 */
	private static String sqlStateOf(ErrorMessage error) {
		SqlErrorMapping mapping = a(error, null);
		return mapping.b;
	}

	// ---- Retry ----

	/**
	 * Gets whether an attempt failed as a whole for a reason that passes (a timeout, too
	 * many requests, a server that is unavailable, a serialization failure or a deadlock):
	 * the request is to be made again after a wait.
	 *
	 * @param e the error
	 * @return whether to wait and retry
	 */
	public static boolean isFatal(CredentialException e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof SocketTimeoutException) {
				return true;
			}
		}
		for (ErrorMessage error : errorsOf(e)) {
			int code = error.getCode();
			if (code == 262145 || code == 262148 || code == 262149) {
				return true;
			}
			String state = sqlStateOf(error);
			if (state.equals("40001") || state.equals("40P01") || state.equals("55P03")
					|| state.equals("53300") || state.equals("57P03")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets whether an exception, or one that caused it, reports a lost connection.
	 *
	 * @param e the exception, or {@code null}
	 * @return whether the connection is lost
	 */
	public static boolean isConnectionLost(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof SocketException || t instanceof EOFException || t instanceof SqlConnectionException) {
				return true;
			}
		}
		for (ErrorMessage error : errorsOf(e)) {
			String state = sqlStateOf(error);
			if ((state.startsWith("08") && !state.equals("08001") && !state.equals("08004"))
					|| state.equals("57P01") || state.equals("57P02")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the error in the chain of an exception (the exception, then its causes) that
	 * reports a lost connection: the request may be sent again on a new connection.
	 *
	 * @param e the exception
	 * @return that error, or {@code null}
	 */
	public static CredentialException unwrapRetryable(CredentialException e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof CredentialException && isConnectionLost(t)) {
				return (CredentialException) t;
			}
		}
		return null;
	}

	/**
	 * Finds an error that a request can be retried for: the exception itself if it
	 * failed for a reason that passes (see {@link #isFatal}), else the error that reports a
	 * lost connection (see {@link #unwrapRetryable}).
	 *
	 * @param e the exception
	 * @return that error, or {@code null}
	 */
	public static CredentialException findRetryable(CredentialException e) {
		return isFatal(e) ? e : unwrapRetryable(e);
	}

	/**
	 * Gets the error that a {@link MarkedException} wraps.
	 *
	 * @param e the exception
	 * @return the wrapped error, or {@code null} if {@code e} wraps none
	 */
	public static CredentialException getWrapped(Exception e) {
		if (e instanceof MarkedException && e.getCause() instanceof CredentialException) {
			return (CredentialException) e.getCause();
		}
		return null;
	}

	/**
	 * Gets the error that a {@link MarkedException} wraps, or else the exception itself.
	 */
	public static CredentialException unwrap(CredentialException e) {
		CredentialException wrapped = getWrapped(e);
		return wrapped != null ? wrapped : e;
	}

	/**
	 * Wraps an error that a request was retried for (see {@link MarkedException}).
	 *
	 * @param t the error
	 * @return the wrapper (the error itself if it is one)
	 */
	public static MarkedException markRetryable(Throwable t) {
		return t instanceof MarkedException ? (MarkedException) t : new MarkedException(t);
	}

	/**
	 * Gets an error after which the request must not be sent again (the connection was
	 * lost while it ran): the same error, marked terminal, raised by the given one.
	 *
	 * @param e the error
	 * @return the terminal error
	 */
	public static ErrorListException toTerminal(CredentialException e) {
		ErrorMessage first = e instanceof ErrorListException ? ((ErrorListException) e).getError() : null;
		ErrorMessage.Builder builder = first != null ? copy(first) : ErrorMessage.fromThrowable(e);
		return new ErrorListException(builder.detail(TERMINAL_DETAIL, "true").build(), e);
	}

	/**
	 * Gets whether retrying cannot help: the error was marked terminal (see
	 * {@link #toTerminal}), its retries are used up, or the login was refused.
	 *
	 * @param e the error
	 * @return whether to stop
	 */
	public static boolean isTerminal(Exception e) {
		if (e instanceof MarkedException && ((MarkedException) e).isMarked()) {
			return true;
		}
		for (ErrorMessage error : errorsOf(e)) {
			if ("true".equals(error.getDetail(TERMINAL_DETAIL)) || sqlStateOf(error).startsWith("28")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets whether an error of a statement can be ignored: it concerns the statement only,
	 * and the connection can go on (it is neither lost nor refused).
	 *
	 * @param e the error
	 * @return whether to ignore it
	 */
	public static boolean isIgnorable(Exception e) {
		return !isConnectionLost(e) && !isTerminal(e);
	}

	/**
	 * Gets the number of retries that an error allows (its detail {@code retry.max_retries}).
	 *
	 * @param e the error
	 * @return the number, or {@code 0} if the error does not tell
	 */
	public static int getRetryLimit(CredentialException e) {
		for (ErrorMessage error : errorsOf(e)) {
			int limit = parse(error.getDetail(RETRY_LIMIT_DETAIL));
			if (limit > 0) {
				return limit;
			}
		}
		return 0;
	}

	/**
	 * Gets the wait before the next retry that an error asks for: its detail
	 * {@code retry.wait} (milliseconds) or {@code http.retry_after} (seconds).
	 *
	 * @param e the error
	 * @return the wait in milliseconds, or {@code -1} if the error does not tell
	 */
	public static int getRetryWait(CredentialException e) {
		for (ErrorMessage error : errorsOf(e)) {
			int wait = parse(error.getDetail(RETRY_WAIT_DETAIL));
			if (wait >= 0) {
				return wait;
			}
			wait = parse(error.getDetail(RETRY_AFTER_DETAIL));
			if (wait >= 0) {
				return wait * 1000;
			}
		}
		return -1;
	}

	// ---- Helpers ----

	/**
	 * Gets the errors carried by an exception and the exceptions that caused it.
	 */
	private static List<ErrorMessage> errorsOf(Throwable e) {
		List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof ErrorListException) {
				errors.addAll(((ErrorListException) t).e());
			}
		}
		return errors;
	}

	/**
	 * Starts a builder with the source, code, message, hint and details of an error.
	 */
	private static ErrorMessage.Builder copy(ErrorMessage error) {
		ErrorMessage.Builder builder = new ErrorMessage.Builder()
				.source(error.getSource())
				.code(error.getCode())
				.message(error.getMessage())
				.hint(error.getHint());
		for (String name : error.getDetailKeys()) {
			builder.detail(name, error.getDetail(name));
		}
		return builder;
	}

	private static int parse(String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
