/*
 * Rewrite task that runs a ComparisonQuantifierVisitor over the node wrapped as QueryText and adds
 * any exception to the shared errors list instead of propagating it.
 */
package ValdeRo;

import java.util.List;

final class ComparisonQuantifierChecker extends CommandTask {

	public ComparisonQuantifierChecker(RewriteContext context, List<Exception> errors) {
		super(OptionKey.ComparisonQuantifier, context, errors);
	}

	@Override
	public void visit(ColumnDefault queryNode, RewriteParameters params) {
		try {
			new ComparisonQuantifierVisitor().visit(new QueryText(queryNode));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(ColumnDefault queryNode) {
		return isSupportedNode(queryNode);
	}
}
