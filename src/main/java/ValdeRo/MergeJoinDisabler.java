package ValdeRo;

/**
 * The change for an execution that cannot merge a join: the query stays as it is and runs again
 * with merge joins off (ExecModel marks the statement's metadata "disable_merge_join").
 */
public class MergeJoinDisabler extends QueryModifier
{
	/** Leaves the query as it is: it runs again as it was written. */
	public boolean apply(SqlQuery query)
	{
		return query.getRoot() != null;
	}
}
