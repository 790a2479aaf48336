package ValdeRo;

/**
 * The operator that joins two conditions: AND or OR.
 */
public enum LogicalOperator {

	/** Both conditions hold. */
	And("AND"),

	/** One of the conditions holds. */
	Or("OR");

	private final String sql;

	LogicalOperator(String sql) {
		this.sql = sql;
	}

	/**
	 * Returns the SQL keyword of the operator.
	 */
	public String toSql() {
		return sql;
	}
}
