/*
 * Output contract with one method per message kind. It has the same shape as MessageSink4 but adds
 * writeFlag, writeField and writeCode. Each kind arrives as its own call, so the implementation
 * chooses how to encode it.
 */
package ValdeRo;

public abstract interface MessageWriter3 {
	public abstract void writeError(int code, String message);

	public abstract void writeNotice(int code, String noticeMessage);

	public abstract void writeFlag(int min_pkt_size);

	public abstract void writeWarning(int code, String warningMessage);

	public abstract void writeParameter(String paramName, String paramValue);

	public abstract void writeBinary(String name, byte[] bytesWriten);

	public abstract void writeField(String section, String module, String column, byte[] txtBytes);

	public abstract void writeDescription(byte[] lwip_version, String lwip_banner, String text, String osrelease,
			boolean[] flags);

	public abstract void writeName(String username);

	public abstract void writeCode(int code);

	public abstract void writeRow(int kind, long number, int column, byte[] data);
}
