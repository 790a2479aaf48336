/*
 * Parses a user-creation statement from a token stream: it expects USER, an optional IF NOT
 * EXISTS, a user name and host read by UserNameParser, then IDENTIFIED BY and a password token.
 */
package ValdeRo;

final class CreateUserStatement extends QueryNode {
	private String userName;
	private String password;
	private boolean ifNotExists = false;
	private String host;

	public CreateUserStatement(TokenStream ts) throws Exception {
		super(null);
		ts.expect("USER");
		Token token = ts.peek();
		if (token.is("IF")) {
			ts.next();
			ts.expect("NOT");
			ts.expect("EXISTS");
			token = ts.next();
			ifNotExists = true;
		}
		// Stops parsing with an error that names the unrecognised token text and the stream
		// position.
		if (token.isUnknown())
			throw ts.error(Messages.format("Unknown token {0} encountered during parsing at position {1}",token.text,ts.position()));
		UserNameParser parser = new UserNameParser(ts);
		parser.parse();
		userName = parser.getUser();
		host = parser.getHost();
		ts.expect("IDENTIFIED");
		ts.expect("BY");
		token = ts.next();
		// The password is the raw text of the token after BY.
		this.password = token.text;
	}

	public CreateUserStatement() {
		super(null);
	}
	
	public String getUserName() {
		return userName;
	}
	
	public boolean isIfNotExists() {
		return ifNotExists;
	}

	@Override
	public void accept(Visitor2 visitor) throws Exception {
	}

	@Override
	public Object clone() {
		// The copy carries the name, password and flag; it is built with the no-argument
		// constructor, which does no parsing.
		CreateUserStatement result = new CreateUserStatement();
		result.userName = userName;
		result.password = password;
		result.ifNotExists = ifNotExists;
		return result;
	}
}
