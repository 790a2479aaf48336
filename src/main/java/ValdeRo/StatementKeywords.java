package ValdeRo;

/**
 * The SQL keywords that start the statements a task writes itself.
 */
public final class StatementKeywords {

	private StatementKeywords() {
	}

	/** Returns the keyword that starts an insert of this kind: UPSERT or INSERT. */
	public static String toKeyword(QueryType type) {
		return EnvironmentUtils.keywordFor(type);
	}
}
