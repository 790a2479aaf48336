package ValdeRo;

/**
 * The engine of a {@link ProtocolConnection}: the session's settings (auto-commit, mode,
 * database, port, timeout), as a {@link ProtocolEngine} holds them, the requests it is given to
 * send, and the quoting of the text it sends.
 */
class SessionConnection extends ProtocolEngine {

    public SessionConnection(Object events, Object owner) {
        super(events, owner);
    }

    public void setAutoCommit(boolean value) { set("AutoCommit", value); }

    /**
     * Quotes a text as an SQL string literal (single quotes doubled).
     *
     * @throws DatabaseException for a text holding a NUL character, which no literal can hold
     */
    public String quote(String text) throws DatabaseException {
        if (text == null) {
            return "NULL";
        }
        if (text.indexOf('\0') >= 0) {
            throw new DatabaseException("A string literal cannot hold a NUL character.");
        }
        return "'" + text.replace("'", "''") + "'";
    }
}
