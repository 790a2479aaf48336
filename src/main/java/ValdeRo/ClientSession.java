package ValdeRo;

import java.nio.charset.Charset;

/**
 * A client session of the protocol server: its id and name, the server it is connected to,
 * its state (the database in use), the character set it encodes text with and the output
 * its results are written to. It is also the log of the handlers of its commands.
 */
class ClientSession implements ErrorLogger, TaskContext {

	/**
	 * What a session holds between its commands.
	 */
	static final class State {

		/** The database in use, or null. */
		public HandlerContext.Database database;
	}

	private final long sessionId;
	private final String name;
	private final HandlerContext server;
	private final State state = new State();
	private final Charset codec;
	private final ByteSink output;
	private final LogSink log;
	private final PacketSequence headers = new PacketSequence();
	private boolean open = true;

	/**
	 * Creates a session.
	 *
	 * @param sessionId the id of the session
	 * @param name      the name of the session (the name its log entries carry)
	 * @param server    the server the session is connected to
	 * @param codec     the character set the session encodes text with
	 * @param output    where the results of the session's commands are written
	 * @param log       the log, or null for none
	 */
	ClientSession(long sessionId, String name, HandlerContext server, Charset codec, ByteSink output, LogSink log) {
		this.sessionId = sessionId;
		this.name = name;
		this.server = server;
		this.codec = codec;
		this.output = output;
		this.log = log;
	}

	/** @return the id of the session */
	public long getSessionId() {
		return sessionId;
	}

	/** @return the name of the session */
	public String getName() {
		return name;
	}

	/** @return the server the session is connected to */
	public HandlerContext getServer() {
		return server;
	}

	/** @return what the session holds between commands */
	public State getState() {
		return state;
	}

	/** @return the character set the session encodes text with */
	public Charset getCodec() {
		return codec;
	}

	/** @return where the results of the session's commands are written */
	public ByteSink getOutput() {
		return output;
	}

	/**
	 * Returns whether the server has a database of the name.
	 *
	 * @param database the name of the database
	 */
	public boolean hasDatabase(String database) {
		return server != null && server.catalog.find(database) != null;
	}

	/**
	 * Writes an entry to the log of the session: "[source] message".
	 *
	 * @param level   the level (0 errors, 1 information, 2 details)
	 * @param source  what the entry is about (the session's name or id)
	 * @param message the message
	 */
	public void log(int level, Object source, String message) {
		if (log != null) {
			log.log(level, "[" + source + "] " + message);
		}
	}

	/** @return what the session's log entries are about: its name */
	public String getLogCategory() {
		return name;
	}

	/** @return what the session's log entries are about: its name */
	public String getCluster() {
		return name;
	}

	/**
	 * Writes an entry about a named source to the log of the session (the errors of a task).
	 */
	@Override
	public void log(int level, String source, String message) {
		log(level, (Object) source, message);
	}

	/**
	 * Writes an entry to the log of the session (as {@link #log}).
	 */
	public void logMessage(int level, Object source, String message) {
		log(level, source, message);
	}

	/** @return the character set of the session (UTF-8 where none was given) */
	public Charset getCharset() {
		return codec == null ? java.nio.charset.StandardCharsets.UTF_8 : codec;
	}

	/** @return the sequence numbers of the packets of the reply to the current command */
	public PacketSequence getHeaders() {
		return headers;
	}

	/** @return the server the session is connected to */
	public HandlerContext getConnection() {
		return server;
	}

	/** @return whether the session is open (the client has not quit) */
	public boolean isOpen() {
		return open;
	}

	/** Ends the session: the client quit. */
	public void close() {
		open = false;
	}
}
