/*
 * Command task for the anonymous-alias option: visiting runs a fresh alias visitor over the node,
 * and a term is accepted when the inherited check passes.
 */
package ValdeRo;

import java.util.List;

final class AliasAwareChecker extends CommandTask
{
    public AliasAwareChecker(Context context, List<Exception> errors)
    {
        super(OptionKey.AnonymousAlias, context, errors);
    }

    @Override
    public void visit(QueryNode node, Visitor visitor) {
        new AnonymousAliasVisitor(new AliasContext(null, errors), errors).visit(node, context, visitor);
    }

    @Override
    protected boolean accept(QueryNode term)
    {
        return check(term);
    }
}
