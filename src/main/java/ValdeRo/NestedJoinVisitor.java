package ValdeRo;

import java.util.List;

final class NestedJoinVisitor extends CommandTask
{
    /**
     * Initializes a new instance of the NestedJoinVisitor class.
     */
    public NestedJoinVisitor (VisitorContext options, List<Exception> errors)
    {
        super (OptionKey.NestedJoin, options, errors);
    }

    @Override
    public void visit(QueryNode node, VisitScope scope)
    {
    	NestedJoinRewriter application  = new NestedJoinRewriter(null, options);
    	application.apply((StatementNode) node, errors, scope);
    }
    
    /**
     * Determines if the specified node supports modifications.
     * @param node The node to determine support for.
     * @return True if the node can be modified; otherwise, false.
     */
    @Override
    protected boolean isApplicable (QueryNode node)
    {
        return isApplicableDefault (node);
    }
}
