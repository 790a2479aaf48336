package ValdeRo;

/**
 * What ExecModel learnt of a query from the source's evaluation (how much of it the source runs),
 * kept for the decomposed execution of the query. (ExecModel's own evaluation context; the
 * build's EvaluationContext is the row context of the SQL functions.)
 */
public class ExecEvaluationContext
{
	private final SqlQuery query;
	private final ExecTracer tracer;
	private ConnectionContext2 evaluation;
	private boolean whole;

	/**
	 * @param query the query executed
	 * @param source the settings of the connection
	 * @param options the execution options
	 * @param tracer the trace of the query
	 */
	public ExecEvaluationContext(SqlQuery query, ConfigSource source, ExecOptions options, ExecTracer tracer)
	{
		this.query = query;
		this.tracer = tracer;
	}

	/**
	 * Keeps the source's evaluation of the query.
	 *
	 * @param evaluation the evaluation
	 * @param whole whether the engine executes the whole query (the source runs none of it)
	 */
	public void prepare(ConnectionContext2 evaluation, boolean whole)
	{
		this.evaluation = evaluation;
		this.whole = whole;
	}

	/** Describes what the evaluation found, for the trace. */
	public String getInfo()
	{
		if (evaluation == null)
			return "Query not evaluated; decomposed entirely.";
		return "Source evaluation: " + evaluation.getStatus() + (whole ? "; the engine executes the whole query" : "; the engine executes the parts the source does not")
				+ "; parameters: " + evaluation.getParams();
	}

	/**
	 * Gives the result of the query when it needs no decomposition: the rows of its table that
	 * another alias of the query has read already. Otherwise null: the query is decomposed.
	 */
	public Connection2 execute(ExecutableQuery query, int fetchSize, ExecModel model, ConfigSource source) throws Exception
	{
		SharedResultSet shared = ExecModel.findSharedResultSet(query, tracer);
		if (shared == null || !shared.isConsumed())
			return null;
		tracer.trace("Result of " + this.query.getText() + " read from the rows shared by another alias.", LogLevel.COMMENTS);
		return shared.getCursor();
	}
}
