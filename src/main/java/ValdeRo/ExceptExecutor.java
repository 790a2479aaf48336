package ValdeRo;

/**
 * The executor that ExecModel makes for a EXCEPT node of a query tree: a table access over the
 * set operation's result table, joined to what precedes it as the tree says.
 */
public class ExceptExecutor extends SourceAccess
{
	/**
	 * @param executor the access in front of the source
	 * @param model the model that executes the tree
	 * @param operation the EXCEPT node
	 * @param joinType how its result is joined to what precedes it
	 * @param state the state shared with the other accesses of the execution
	 * @param distinct whether its rows are read once each
	 * @param params the parameters of the query run
	 */
	public ExceptExecutor(SourceAccess executor, ExecutionSource model, SetOperation operation, JoinType joinType,
			TransactionState state, boolean distinct, QueryParams params)
	{
		super(operation.getTable(), joinType, state, distinct, params);
	}
}
