package ValdeRo;

/**
 * The ALTER USER or ALTER DATABASE statement of the MySQL dialect (see MysqlTextVisitor): an
 * AlterCommand, which AlterStatementBuilder writes back with its secrets masked.
 */
final class AlterStatement extends AlterCommand {

	/**
	 * Reads the statement.
	 *
	 * @param stream the tokens, standing after ALTER, at USER or DATABASE
	 */
	public AlterStatement(TokenStream stream) throws Exception {
		super(stream);
	}
}
