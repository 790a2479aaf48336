package ValdeRo;

/**
 * A SELECT of the query tree, under the name that the rewriters and the metadata queries give
 * it (see SelectNode).
 */
public class SelectStatement extends SelectNode
{
	/**
	 * Creates an empty SELECT.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public SelectStatement(SqlEscaper escaper)
	{
		super(escaper);
	}
}
