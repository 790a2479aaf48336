/*
 * Runs a DistinctRemovalVisitor over a query node under the RemoveDistinctIfColumnUnique option,
 * adding any exception to the shared list instead of letting it propagate; applicability is left
 * to supports.
 */
package ValdeRo;

import java.util.List;

final class MessageSkipVisitor extends CommandTask
{
	public MessageSkipVisitor(TaskContextBase ctx1, List<Exception> exceptions)
	{
		super(OptionKey.RemoveDistinctIfColumnUnique, ctx1, exceptions);
	}

	@Override
	public void apply(QueryNode queryNode, NodeContext optCtx)
	{
		DistinctRemovalVisitor visitor = new DistinctRemovalVisitor(this.context);
		try {
			queryNode.accept(visitor);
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
