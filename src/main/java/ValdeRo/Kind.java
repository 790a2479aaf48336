package ValdeRo;

/**
 * The kinds of statement that the insert tasks compare getKind() with.
 */
public final class Kind {

	private Kind() {
	}

	/** An INSERT. */
	public static final QueryType INSERT = QueryType.INSERT;

	/** An UPSERT. */
	public static final QueryType UPSERT = QueryType.UPSERT;
}
