package ValdeRo;

/**
 * The options of one CACHE statement that its caller sets before it runs, over those of the
 * connection and of the statement's WITH clause.
 */
public class StatementCacheOptions {

	/** The name of the temporary table of the cache, or null for the one the options give. */
	public String tempName;
}
