package ValdeRo;

/**
 * What a WHEN branch of a MERGE statement does with the rows it matches.
 */
public enum MergeAction {
	/** WHEN NOT MATCHED THEN INSERT: inserts the source row. */
	MERGE_INSERT("INSERT"),
	/** WHEN MATCHED THEN UPDATE: updates the target row. */
	MERGE_UPDATE("UPDATE"),
	/** WHEN MATCHED THEN DELETE: deletes the target row. */
	MERGE_DELETE("DELETE");

	private final String keyword;

	MergeAction(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Returns the SQL keyword of the action (INSERT, UPDATE or DELETE).
	 */
	public String getKeyword() {
		return keyword;
	}
}
