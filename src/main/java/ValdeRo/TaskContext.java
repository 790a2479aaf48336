package ValdeRo;

import java.nio.charset.Charset;

/**
 * The session a task writes a reply to: its character set, its output, the sequence numbers of
 * the reply's packets, the server it is connected to and whether it is still open.
 */
interface TaskContext {

	/** @return the character set of the session */
	Charset getCharset();

	/** @return what the session's log entries are about */
	String getCluster();

	/** @return where the reply is written */
	ByteSink getOutput();

	/** @return the sequence numbers of the reply's packets */
	PacketSequence getHeaders();

	/** @return the server the session is connected to */
	HandlerContext getConnection();

	/** @return whether the session is open (the client has not quit) */
	boolean isOpen();
}
