package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * An ALTER USER or ALTER DATABASE statement, read after the ALTER keyword:
 * {@code USER [IF EXISTS] user[@host] IDENTIFIED BY 'password'} or
 * {@code DATABASE [IF EXISTS] name option = 'value' [, ...]}.
 */
class AlterCommand extends QueryNode {

	private ScopeKind scope = ScopeKind.NONE;
	private boolean ifExists;
	private String objectName;
	private String host;
	private String password;
	private List<NameValuePair2> options = new ArrayList<NameValuePair2>();

	/**
	 * Reads the statement from a stream standing on USER or DATABASE.
	 *
	 * @param stream the stream
	 * @throws Exception if the text is not an ALTER USER or ALTER DATABASE statement
	 */
	public AlterCommand(TokenStream stream) throws Exception {
		super(null);
		Token token = stream.next();
		if (token.matches("USER"))
			scope = ScopeKind.USER;
		else if (token.matches("DATABASE"))
			scope = ScopeKind.DATABASE;
		else
			throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, stream.position()));
		if (stream.peek().matches("IF")) {
			stream.next();
			stream.expect("EXISTS");
			ifExists = true;
		}
		if (scope == ScopeKind.USER) {
			UserNameParser parser = new UserNameParser(stream);
			parser.parse();
			objectName = parser.getUser();
			host = parser.getHost();
			stream.expect("IDENTIFIED");
			stream.expect("BY");
			password = stream.next().text;
		}
		else {
			Token name = stream.next();
			if (name.isEnd() || name.isUnknown())
				throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", name.text, stream.position()));
			objectName = name.text;
			options = CreateDatabaseStatement.parseOptions(stream);
		}
	}

	/** Returns what the statement alters: {@link ScopeKind#USER} or {@link ScopeKind#DATABASE}. */
	public ScopeKind d() {
		return scope;
	}

	/** Tells whether the statement has IF EXISTS. */
	public boolean b() {
		return ifExists;
	}

	/** Returns the name of the user or database altered. */
	public String e() {
		return objectName;
	}

	/** Returns the host of the user altered (% for any), or null for a database. */
	public String getHost() {
		return host;
	}

	/** Returns the new password of the user altered, or null for a database. */
	public String getPassword() {
		return password;
	}

	/** Returns the names of the options set, in the order written. */
	public List<String> f() {
		List<String> names = new ArrayList<String>();
		for (NameValuePair2 option : options)
			names.add(option.name);
		return names;
	}

	/**
	 * Returns an option by name (ignoring case), or null if the statement does not set it.
	 *
	 * @param name the name of the option
	 */
	public NameValuePair2 b(String name) {
		for (NameValuePair2 option : options) {
			if (option.name.equalsIgnoreCase(name))
				return option;
		}
		return null;
	}

	@Override
	public Object clone() {
		AlterCommand copy = (AlterCommand) super.clone();
		copy.options = new ArrayList<NameValuePair2>(options);
		return copy;
	}
}
