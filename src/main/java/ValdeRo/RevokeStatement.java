package ValdeRo;

/**
 * A MySQL REVOKE statement, read after REVOKE: {@code privileges ON object FROM account [, ...]}
 * or {@code ALL [PRIVILEGES], GRANT OPTION FROM account [, ...]}.
 */
public class RevokeStatement extends PrivilegeStatement {

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing after REVOKE
	 */
	public RevokeStatement(TokenStream ts) throws Exception {
		readPrivileges(ts, "FROM");
		readAccounts(ts, "FROM", null);
		finish(ts, true);
	}
}
