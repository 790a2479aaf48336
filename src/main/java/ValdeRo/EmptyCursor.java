package ValdeRo;

/**
 * How a source runs a query that it was not asked to evaluate: a status and no parts of the
 * query.
 */
public class EmptyCursor extends RewriteResult
{
	public EmptyCursor(CompletionStatus status)
	{
		super(status);
	}
}
