package ValdeRo;

/**
 * How a metadata connection runs a query: whole (it reads its metadata tables itself).
 */
public class MetadataStatement extends RewriteResult
{
	/** @param context the query */
	public MetadataStatement(ConnectionContext context)
	{
		super(CompletionStatus.Complete);
	}
}
