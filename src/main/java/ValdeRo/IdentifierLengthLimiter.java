/*
 * Walks a query tree and cuts over-long generated function-call labels in select lists down to 128
 * characters. A compound query is split and each side is handled recursively. Every other query
 * expression first goes through a NestedQueryRewriter and is then treated as a SelectQuery whose
 * items are rebuilt.
 */
package ValdeRo;

import java.util.Iterator;
import java.util.List;

/**
 * For identifier too long
 * Generated function labels longer than 128 characters are truncated.
 */
public class IdentifierLengthLimiter extends StatementRewriter
{
    public IdentifierLengthLimiter(StatementRewriter parent,
            List<Exception> errors)
    {
        super(parent, errors);
    }

    @Override
    public void rewrite(QueryNode node, StatementContext ctx,
            NlsCaptions nlsCaptions)
            throws Exception
    {
        if(!(node instanceof QueryExpression)) return;
        if(node instanceof CompoundQuery)
        {
            rewrite(((CompoundQuery)node).getLeft(),  ctx, nlsCaptions);
            rewrite(((CompoundQuery)node).getRight(),  ctx, nlsCaptions);
            return;
        }
        NestedQueryRewriter v = new NestedQueryRewriter(this, errors, ctx, 
            nlsCaptions);
        v.process(node);
        // The cast assumes that any non-compound QueryExpression reaching this point is a
        // SelectQuery.
        SelectQuery fe =(SelectQuery)  node;
        NodeList r= new NodeList();
        int n = 128;
        boolean m=false;
        for(Iterator<Node> i = fe.getItems().iterator();  i.hasNext();)
        {
            Node n1 =  i.next();
            if(!(n1 instanceof FunctionCall))
            {
                r.add(n1);
                continue;
            }
            // only labels that were generated from the call itself are shortened
            if(StringUtils.isEqual(n1.getLabel(),
                    ((FunctionCall)new FunctionCall(
                     n1.getName(), ((FunctionCall)n1).getArguments())).getLabel()) && 
                    n1.getLabel().length() > n)
            {
                // For example, a 200-character label becomes its first 128 characters. The call is
                // rebuilt rather than edited, keeping its name, arguments, label flag and filter,
                // plus the modifier for aggregates.
                m=true; String v1= n1.getLabel().substring(0, n);
                if(n1 instanceof AggregateFunctionNode)
                {
                    r.add(new AggregateFunctionNode(n1.getName(),
                   v1, ((AggregateFunctionNode)n1).getArguments(), n1.hasLabel(),
                   ((AggregateFunctionNode)n1).getFilter(), ((AggregateFunctionNode)n1).getModifier()));
                }
                    else
                {
                    r.add(new FunctionCall(n1.getName(),   v1,
                      ((FunctionCall)n1).getArguments(), n1.hasLabel(), ((FunctionCall)n1).getFilter()));
                }
            }
             else{
                r.add(n1);
               }
        }
        // The item list is replaced only when some label was shortened, so queries with no long
        // labels keep their original list.
        if(m)
        {
            fe.setItems(r);
        }
       
    }
}
