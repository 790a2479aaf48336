/*
 * Callback contract with one method per kind of incoming message. Errors, notices and warnings
 * pair an int code with text, and the other kinds carry names, raw bytes, a description record or
 * row coordinates.
 */
package ValdeRo;

public abstract interface MessageSink4 {
	public abstract void sendError(int code, String errorMessage);

	public abstract void sendNotice(int code, String oMessage);

	public abstract void sendWarning(int code, String exMessage);

	public abstract void sendParameter(String paramName, String paramValue);

	public abstract void sendBinary(String name, byte[] data);

	public abstract void sendDescription(byte[] lwip_version, String lwip_banner, String text, String osrelease,
			boolean[] flags);

	public abstract void sendName(String username);

	public abstract void sendRow(int kind, long number, int column, byte[] data);
}
