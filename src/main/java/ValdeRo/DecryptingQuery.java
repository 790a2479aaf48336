package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The evaluation of a statement as {@link CipherDataReader} reads it: what a connection found it
 * evaluates of the query (status, included parts, the parts left to the engine, by clause),
 * completed by execute(statement) with the options given with the statement, which its run reads
 * from the result's properties.
 */
public class DecryptingQuery extends RewriteResult
{
	/**
	 * Takes over an evaluation.
	 *
	 * @param evaluation what the connection evaluates of the query
	 */
	public DecryptingQuery(ConnectionContext2 evaluation)
	{
		super(evaluation.getSession());
		include(evaluation.getParams());
		for (Map.Entry<ClauseType, List<Object>> parts : evaluation.getNamedParams().entrySet())
		{
			for (Object part : parts.getValue())
			{
				addResidual(parts.getKey(), part);
			}
		}
		getProperties().putAll(evaluation.getProperties());
		if (evaluation instanceof RewriteResult)
		{
			RewriteResult found = (RewriteResult) evaluation;
			getSelection().addAll(found.getSelection());
			getCondition().addAll(found.getCondition());
			setOrdering(new ArrayList<Object>(found.getOrdering()));
		}
	}

	/**
	 * Completes the evaluation for a statement: the options given with it join the properties.
	 *
	 * @param statement the statement
	 * @return the evaluation
	 */
	public ConnectionContext2 execute(DatabaseConnection2 statement)
	{
		ConnectionContext context = statement.getSession();
		if (context != null && context.getProperties() != null)
		{
			getProperties().putAll(context.getProperties());
		}
		return this;
	}
}
