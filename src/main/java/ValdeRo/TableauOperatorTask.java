/*
 * Under the TableauOperator option, wraps a query node in a SqlQuery and runs
 * TableauOperatorRewriter on it, adding any exception to the shared list rather than throwing;
 * applicability defers to supports.
 */
package ValdeRo;

import java.util.List;

final class TableauOperatorTask extends CommandTask
{
	public TableauOperatorTask(TaskContextBase context, List<Exception> exceptions)
	{
		super(OptionKey.TableauOperator, context, exceptions);
	}

	@Override
	public void apply(QueryNode queryNode, NodeContext optCtx)
	{
		try {
			TableauOperatorRewriter checkTask = new TableauOperatorRewriter();
			checkTask.rewrite(new SqlQuery(queryNode));
		} catch (Exception e) {
			this.exceptions.add(e);
		}
	}

	@Override
	protected boolean isApplicable(QueryNode queryNode)
	{
		return supports(queryNode);
	}
}
