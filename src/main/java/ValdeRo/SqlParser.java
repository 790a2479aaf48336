package ValdeRo;

/**
 * The engine of a {@link ParserDelegate}: a {@link ParserCore} with the settings of the server
 * whose metadata it reads (host, port, user, password, timeout) and the Extended setting.
 */
class SqlParser extends ParserCore {

	public SqlParser(Object events, Object owner) {
		super(events, owner);
	}

	public void setExtended(boolean value) { set("Extended", value); }
}
