/*
 * Handles the Distinct option: the task applies only when a DistinctFinder finds something in the
 * statement, and applying it runs a QueryRewriter with a SubqueryCountRewriter chained onto a
 * RewriteStep.
 */
package ValdeRo;

import java.util.List;

final class DistinctRewriter extends CommandTask
{


    public DistinctRewriter(QueryContext aVoice, List<Exception> p_errors)
    {
        super(OptionKey.Distinct, aVoice, p_errors);
    }


    @Override
    public void apply(ColumnDefault p_eventId, VisitState aND)
    {

        RewriteStep step = new RewriteStep(null, errors);

        SubqueryCountRewriter counter = new SubqueryCountRewriter(step, errors);

        new QueryRewriter(counter, errors, true).rewrite((QueryNode)p_eventId, queryContext, aND);
    }


    @Override
    protected boolean isApplicable(ColumnDefault p_eventId)
    {

        DistinctFinder visitor = new DistinctFinder();

        try
        {
            visitor.visit(p_eventId);
        }
        catch (Exception e)
        {

            // A failure while searching is added to the shared error list rather than thrown; the
            // finder's result so far is still returned.
            errors.add(e);
        }

        return visitor.isFound();
    }

}
