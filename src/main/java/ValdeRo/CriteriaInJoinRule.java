/*
 * Rewrite rule registered under OptionKey.CriteriaInJoin. The inherited c decides whether it
 * applies.
 */
package ValdeRo;

import java.util.List;

final class CriteriaInJoinRule extends CommandTask
{
    public CriteriaInJoinRule(final RuleContext context, final List<Exception> list) {
        super(OptionKey.CriteriaInJoin, context, list);
    }
    
    @Override
    public void a(final ColumnDefault columnDefault, final RewriteState state) {
        // Each application builds a fresh JoinConditionPusher, so no pusher state carries between
        // calls.
        new JoinConditionPusher(null, this.c).b((Node)columnDefault, this.b, state);
    }
    
    @Override
    protected boolean a(final ColumnDefault columnDefault) {
        return this.c(columnDefault);
    }
}
