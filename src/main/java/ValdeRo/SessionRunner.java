package ValdeRo;

/**
 * Evaluates a statement's query for a connection ({@link DelegatingStatement}): what of the query
 * the source runs, all of it, part of it or none of it, as {@link QueryRewriter#analyze} finds it;
 * with the connection's QueryPassthrough setting on, the source runs the query whole, as written.
 */
public class SessionRunner
{
	private DatabaseConnection session;

	/** Sets the connection whose settings the evaluation follows. */
	public void setSession(DatabaseConnection session)
	{
		this.session = session;
	}

	/** Evaluates a query: what the source runs of it. */
	public ConnectionContext2 process(ConnectionContext context) throws Exception
	{
		if (session != null && StringUtils.toBoolean(session.getProperty("QueryPassthrough"), false))
			return new RewriteResult(CompletionStatus.Complete);
		Node node = context.getQuery() == null ? null : context.getQuery().getNode();
		return node == null ? new RewriteResult(CompletionStatus.None) : new QueryRewriter().analyze(node);
	}

	/** Evaluates the query of a statement. */
	public ConnectionContext2 processSession(DatabaseConnection2 statement) throws Exception
	{
		return process(statement.getSession());
	}

	/** Evaluates a query (process). */
	public ConnectionContext2 execute(ConnectionContext context) throws Exception
	{
		return process(context);
	}
}
