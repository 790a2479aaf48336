package ValdeRo;

/**
 * A MySQL GRANT statement, read after GRANT:
 * {@code privileges ON object TO account [IDENTIFIED BY ...] [, ...] [WITH GRANT OPTION]}.
 */
public class GrantStatement extends PrivilegeStatement {

	private boolean grantOption;

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing after GRANT
	 */
	public GrantStatement(TokenStream ts) throws Exception {
		readPrivileges(ts, "TO");
		if (getObject() == null) {
			throw ts.error(Messages.format("Expected ON but found {0}.", ts.peek().text));
		}
		readAccounts(ts, "TO", "WITH");
		if (ts.consume("WITH")) {
			ts.expect("GRANT");
			ts.expect("OPTION");
			grantOption = true;
		}
		finish(ts, true);
	}

	/** Tells whether WITH GRANT OPTION was given. */
	public boolean isGrantOption() {
		return grantOption;
	}
}
