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
	
}
