package ValdeRo;

/**
 * The kinds of statements that the OAuth layer tells apart, under the name its file gives them:
 * the same constants as {@link QueryType}.
 */
public interface SqlKind
{
	/** A CALL of a procedure. */
	QueryType CALL = QueryType.CALL;

	/** A stored procedure call given by name (JDBC escape or command type). */
	QueryType SP = QueryType.SP;
}
