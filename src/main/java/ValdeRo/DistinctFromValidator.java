/*
 * Checks DISTINCT FROM usage: accepts limits the pass to update, insert, delete, select and Node
 * instances, and visit runs a DistinctFromChecker over each node's query text.
 */
package ValdeRo;

import java.util.List;

/**
 * Handle DISTINCT FROM syntax.
 */
public final class DistinctFromValidator extends CommandTask {
    /**
     * Constructor.
     * @param context specifies the connection context
     * @param errors specifies the non-fatal errors
     */
    public DistinctFromValidator(RewriteContext context,
            List<Exception> errors) {
        super(OptionKey.DistinctFrom, context, errors);
    }

    @Override
    public void visit(ColumnDefault node, RewriteScope data) {
        try {
            new DistinctFromChecker().check(new QueryText(node));
        } catch (Exception ne) {
            // Failures are collected as non-fatal errors, so the pass goes on to later nodes.
            errors.add(ne);
        }
    }

    @Override
    protected boolean accepts(ColumnDefault node) {
        return node instanceof UpdateStatement || node instanceof InsertStatement ||
                node instanceof DeleteStatement2 || node instanceof Node ||
                node instanceof SelectQuery;
    }
}
