package ValdeRo;

import java.nio.charset.Charset;

/**
 * A client session whose commands the driver runs against its data source; it also knows the
 * code page (the character set number the client asked for) that column sizes are reported in.
 */
class DriverConnection extends ClientSession {

	private final int codepage;

	/**
	 * Creates a session.
	 *
	 * @param sessionId the id of the session
	 * @param name      the name of the session
	 * @param server    the server the session is connected to
	 * @param codec     the character set the session encodes text with
	 * @param codepage  the number of that character set in the protocol
	 * @param output    where the results are written
	 * @param log       the log, or null for none
	 */
	DriverConnection(long sessionId, String name, HandlerContext server, Charset codec, int codepage, ByteSink output, LogSink log) {
		super(sessionId, name, server, codec, output, log);
		this.codepage = codepage;
	}

	/** @return the number of the session's character set in the protocol */
	public int getCodepage() {
		return codepage;
	}

	/** @return the system variables of the server the session is connected to */
	public ServerSettings getSettings() {
		return getServer().settings;
	}
}
