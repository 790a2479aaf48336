package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the MySQL GRANT and REVOKE statements: the privileges (each as written, with its
 * column list), the object they apply to (ON [TABLE | FUNCTION | PROCEDURE] level, as *.*, db.*
 * or db.table) and the accounts (user@host).
 */
public abstract class PrivilegeStatement extends MysqlStatement {

	private final List<String> privileges = new ArrayList<String>();
	private final List<String> users = new ArrayList<String>();
	private final List<String> hosts = new ArrayList<String>();
	private String objectType;
	private String object;

	/** Creates the statement. */
	protected PrivilegeStatement() {
		super(null);
	}

	/**
	 * Reads the privileges up to ON (or up to the given word when the statement has no ON, as
	 * REVOKE ALL PRIVILEGES, GRANT OPTION FROM ...), then the object after ON if there is one.
	 *
	 * @param ts the tokens, standing at the first privilege
	 * @param accountsWord the word before the accounts: TO or FROM
	 */
	protected void readPrivileges(TokenStream ts, String accountsWord) throws Exception {
		String sql = ts.getSql();
		int start = -1;
		int end = -1;
		int depth = 0;
		while (true) {
			Token t = ts.peek();
			if (t.isEnd() || (depth == 0 && (t.type == TokenType.Comma || t.matches("ON") || t.matches(accountsWord)))) {
				if (start >= 0) {
					privileges.add(sql.substring(start, end));
				}
				start = -1;
				if (t.type != TokenType.Comma) {
					break;
				}
				ts.next();
				continue;
			}
			ts.next();
			if (t.type == TokenType.Open) {
				depth++;
			}
			else if (t.type == TokenType.Close) {
				depth--;
			}
			if (start < 0) {
				start = t.start;
			}
			end = t.end;
		}
		if (privileges.isEmpty()) {
			throw ts.error(Messages.format("Expected a privilege but found {0}.", ts.peek().text));
		}
		if (ts.consume("ON")) {
			if (ts.peek().matches("TABLE") || ts.peek().matches("FUNCTION") || ts.peek().matches("PROCEDURE")) {
				objectType = ts.next().text.toUpperCase();
			}
			StringBuilder level = new StringBuilder();
			while (!ts.peek().isEnd() && !ts.peek().matches(accountsWord)) {
				Token t = ts.next();
				level.append(t.type == TokenType.Operator || t.type == TokenType.Dot || !t.quoted ? t.text : "`" + t.text + "`");
			}
			if (level.length() == 0) {
				throw ts.error(Messages.format("Expected an object after ON but found {0}.", ts.peek().text));
			}
			object = level.toString();
		}
	}

	/**
	 * Reads the word before the accounts (TO or FROM), then the accounts, separated by commas;
	 * the text after an account up to the next comma (IDENTIFIED BY ...) is skipped.
	 *
	 * @param ts the tokens
	 * @param accountsWord TO or FROM
	 * @param stop a word that ends the list of accounts (WITH), or null
	 */
	protected void readAccounts(TokenStream ts, String accountsWord, String stop) throws Exception {
		ts.expect(accountsWord);
		boolean first = true;
		do {
			if (!first) {
				ts.next();
			}
			first = false;
			UserNameParser parser = new UserNameParser(ts);
			if (ts.current() != null && ts.current().matches(accountsWord)) {
				ts.next();
			}
			parser.parse();
			users.add(parser.getUser());
			hosts.add(parser.getHost());
			while (!ts.peek().isEnd() && ts.peek().type != TokenType.Comma && (stop == null || !ts.peek().matches(stop))) {
				ts.next();
			}
		}
		while (ts.consume(","));
	}

	/** Returns the privileges, each as written (as SELECT, UPDATE (a, b) or ALL PRIVILEGES). */
	public List<String> getPrivileges() {
		return privileges;
	}

	/** Returns the object type given after ON (TABLE, FUNCTION or PROCEDURE), or null. */
	public String getObjectType() {
		return objectType;
	}

	/** Returns the object the privileges apply to (as *.*, db.* or db.table), or null. */
	public String getObject() {
		return object;
	}

	/** Returns the users of the accounts. */
	public List<String> getUsers() {
		return users;
	}

	/** Returns the hosts of the accounts (% for any host). */
	public List<String> getHosts() {
		return hosts;
	}
}
