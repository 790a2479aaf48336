/*
 * Rewrite task that runs an OperationExpressionVisitor over the node wrapped as QueryText,
 * collecting any exception in the errors list; it accepts only Node and CompoundNode instances.
 */
package ValdeRo;

import java.util.List;

public final class OperationExpressionRule extends CommandTask {

	public OperationExpressionRule(RewriteContext context, List<Exception> errors) {
		super(OptionKey.OperationExpression, context, errors);
	}

	@Override
	public void visit(ColumnDefault queryNode, RewriteParameters params) {
		try {
			new OperationExpressionVisitor().visit(new QueryText(queryNode));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(ColumnDefault queryNode) {
		return (queryNode instanceof Node || queryNode instanceof CompoundNode);
	}
}
