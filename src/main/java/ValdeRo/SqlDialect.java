package ValdeRo;

/**
 * The plain SQL dialect: statements written as standard SQL, names quoted with the quoting it
 * is given (double quotes when none).
 */
public class SqlDialect extends SqlTextVisitor {

	private final Quoting quoting;

	/**
	 * Creates the dialect.
	 *
	 * @param quoting how names are quoted, or null for double quotes
	 */
	public SqlDialect(Quoting quoting) {
		this.quoting = quoting != null ? quoting : Quoting.DEFAULT;
	}

	@Override
	public Quoting getQuoting() {
		return quoting;
	}
}
