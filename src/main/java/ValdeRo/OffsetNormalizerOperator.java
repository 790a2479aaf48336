/*
 * Rewrite rule for the OffsetNormalizer option. For each accepted node it wraps the node in
 * QueryText and runs an OffsetNormalizer built on the session supplied at construction.
 */
package ValdeRo;

import java.util.List;

/**
 * Applies offset normalization to a query node.
 */
public class OffsetNormalizerOperator extends QueryRewriteRule {
    private DatabaseConnection session;

    public OffsetNormalizerOperator(RuleController controller, DatabaseConnection session, List<Exception> exceptions) {
        super(OptionKey.OffsetNormalizer, controller, exceptions);
        this.session = session;
    }

    @Override
    public void visit(ColumnDefault node, VisitContext argument) {
        // A fresh normalizer is made per node, and any failure is added to the shared exception
        // list instead of being thrown, so the visit still ends normally.
        try {
            OffsetNormalizer helper = new OffsetNormalizer(session);
            helper.normalize(new QueryText(node));
        } catch (Exception ex) {
            exceptions.add(ex);
        }
    }

    @Override
    protected boolean accept(ColumnDefault node) {
        return canApply(node);
    }
}
