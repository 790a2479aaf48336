package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A MySQL DROP DATABASE (SCHEMA) or DROP USER statement:
 * {@code DATABASE [IF EXISTS] name} or {@code USER [IF EXISTS] user[@host] [, ...]}.
 */
public class DropStatement extends MysqlStatement {

	private final ScopeKind scope;
	private final boolean ifExists;
	private final List<String> names = new ArrayList<String>();
	private final List<String> hosts = new ArrayList<String>();

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing after DROP, at DATABASE or USER
	 */
	public DropStatement(TokenStream ts) throws Exception {
		super(null);
		Token token = ts.next();
		if (token.matches("USER")) {
			scope = ScopeKind.USER;
		}
		else if (token.matches("DATABASE") || token.matches("SCHEMA")) {
			scope = ScopeKind.DATABASE;
		}
		else {
			throw ts.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, ts.position()));
		}
		ifExists = readIfExists(ts, false);
		if (scope == ScopeKind.USER) {
			boolean first = true;
			do {
				if (!first) {
					// the parser takes the last token read as the user name unless it is USER or EXISTS
					ts.next();
				}
				first = false;
				UserNameParser parser = new UserNameParser(ts);
				parser.parse();
				names.add(parser.getUser());
				hosts.add(parser.getHost());
			}
			while (ts.consume(","));
		}
		else {
			names.add(readName(ts, "a database name"));
			hosts.add(null);
			setTable(new TableName(names.get(0)));
		}
		finish(ts, true);
	}

	/** Returns what the statement drops: {@link ScopeKind#USER} or {@link ScopeKind#DATABASE}. */
	public ScopeKind getScope() {
		return scope;
	}

	/** Tells whether IF EXISTS was given. */
	public boolean isIfExists() {
		return ifExists;
	}

	/** Returns the names of the users or of the database dropped. */
	public List<String> getNames() {
		return names;
	}

	/** Returns the hosts of the users dropped (% for any host); null for a database. */
	public List<String> getHosts() {
		return hosts;
	}
}
