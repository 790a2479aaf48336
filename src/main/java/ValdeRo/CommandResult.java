package ValdeRo;

/**
 * The result of a client command: what the protocol server sends back to the client (an OK,
 * an error, rows, or nothing). A {@link CommandHandler} returns it and the server writes it
 * to the session's output with {@link #writeBlock()}.
 */
interface CommandResult {

	/**
	 * Writes the result to its destination (the client of the session).
	 */
	void writeBlock() throws RuntimeException;

	/**
	 * Returns the length of the data the result writes, or -1 where it is only known once written.
	 */
	long unknownLength();
}
