/*
 * Rewrite rule for the EquiInnerJoin option that passes each accepted node, cast to QueryBlock, to
 * a new EquiJoinRewriter.
 */
package ValdeRo;

import java.util.List;

final class EquiInnerJoinOperator extends QueryRewriteRule {

    public EquiInnerJoinOperator(RuleController controller, List<Exception> exceptions) {
        super(OptionKey.EquiInnerJoin, controller, exceptions);
    }

    @Override
    public void visit(ColumnDefault node, VisitContext argument) {
        // The rewriter gets this rule's exception list and controller, so anything it records
        // lands in the list the rule was built with.
        new EquiJoinRewriter(null, exceptions).rewrite((QueryBlock) node, controller, argument);
    }

    @Override
    protected boolean accept(ColumnDefault node) {
        return canApply(node);
    }
}
