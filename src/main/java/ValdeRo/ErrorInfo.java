package ValdeRo;

/*
An object that represents error data.
 */

public class ErrorInfo {

	private String message;

	private int severity;
	private String code;
	private Throwable cause;

	public ErrorInfo() {
		this(null, null, 0, null);
	}

	public ErrorInfo(String code, String message, int severity, Throwable cause) {
		this.code = code;
		this.message = message;
		this.severity = severity;
		this.cause  = cause;
	}

	public String getCode() {
		return code;
	}

	public Throwable getCause() {
		return cause;
	}

	public String getMessage() {
		return message;
	}

	public int getSeverity() {
		return severity;
	}

	/**
	 * Gets the message (the reason of the warning made from this error).
	 */
	public String a() {
		return message;
	}

	/**
	 * Gets the cause.
	 */
	public Throwable b() {
		return cause;
	}

	/**
	 * Gets the code (the SQL state of the warning made from this error).
	 */
	public String c() {
		return code;
	}

	/**
	 * Gets the severity (the vendor code of the warning made from this error).
	 */
	public int d() {
		return severity;
	}
	
}
