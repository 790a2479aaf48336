package ValdeRo;

/**
 * A result that the server itself produces for a command, rather than one read from a data
 * source: for example the empty reply to a command that the client expects no answer for.
 */
interface ServerResponse extends CommandResult {
}
