package ValdeRo;

/**
 * What a table constraint is read with (see ParserUtil.parseConstraint): the dialect that
 * reads its names.
 */
public class ConstraintContext {

	private final SqlEscaper dialect;

	/**
	 * Creates a context.
	 *
	 * @param dialect the dialect of the statement
	 */
	public ConstraintContext(SqlEscaper dialect) {
		this.dialect = dialect;
	}

	/** Returns the dialect of the statement. */
	public SqlEscaper getDialect() {
		return dialect;
	}
}
