/*
 * Runs OrToInConverter over the query wrapped as a SqlQuery and is registered under the
 * ReplaceOrLogicalOperatorWithInClause option key. Whether it applies is decided by the parent's
 * isApplicable.
 */
package ValdeRo;

import java.util.List;

public final class ReplaceOrWithInRewriter extends CommandTask
{
    public ReplaceOrWithInRewriter(OptionSet settings, List<Exception> errors) {
        super(OptionKey.ReplaceOrLogicalOperatorWithInClause, settings, errors);
    }

    @Override
    public void apply(QueryNode queryNode, RewriteContext context) {
        try {
            OrToInConverter rewriter = new OrToInConverter();
            rewriter.convert(new SqlQuery(queryNode));
        }
        catch(Exception exception) {
            // Failures are recorded in the shared error list, so apply returns normally.
            errors.add(exception);
        }
    }

    @Override
    protected boolean accepts(QueryNode queryNode) {
        return super.isApplicable(queryNode);
    }
}
