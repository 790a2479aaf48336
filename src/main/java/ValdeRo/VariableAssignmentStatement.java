package ValdeRo;

/**
 * A MySQL statement that sets user variables without SET: {@code @a := expression [, ...]}. Its
 * assignments are those of a SetStatement, each of scope USER.
 */
public class VariableAssignmentStatement extends SetStatement {

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing at the first variable
	 * @param dialect the dialect that reads it
	 */
	public VariableAssignmentStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(ts, dialect);
	}
}
