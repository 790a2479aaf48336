/*
 * Rewrite task that casts the node to Node and passes it to a SelectRewriter working in an
 * ExpansionScope built with a null first argument; visit itself catches no exceptions.
 */
package ValdeRo;

import java.util.List;

final class ExpandAsteriskRule extends CommandTask {

	public ExpandAsteriskRule(RewriteContext context, List<Exception> errors) {
		super(OptionKey.ExpandAsterisk, context, errors);
	}

	@Override
	public void visit(ColumnDefault queryNode, RewriteParameters params) {
		ExpansionScope query = new ExpansionScope(null, errors, true);
		new SelectRewriter(query, errors).rewrite((Node) queryNode, context, params);
	}

	@Override
	protected boolean accepts(ColumnDefault queryNode) {
		return isSupportedNode(queryNode);
	}
}
