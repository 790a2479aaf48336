/*
 * Gives a subquery or nested table an alias when it has none, in a SELECT's FROM table and in each
 * table along its join chain. visit recurses into both sides of a set operation and hands the
 * statement to a StatementWalker that gets this visitor. It then walks the joins, swapping each
 * table that was given an alias into the chain through JoinUtil.replaceJoin, and writes the head
 * of the chain back with setFrom.
 */
package ValdeRo;

import java.util.List;

final class AnonymousAliasVisitor extends StatementVisitor
{


    public AnonymousAliasVisitor(StatementVisitor anInvoker, List<Exception> p_errors)
    {

        super(anInvoker, p_errors);
    }


    @Override
    public void visit(ColumnDefault p_qType, QueryContext anEpicness, VisitState aND) throws Exception
    {

        // Only query nodes are rewritten; any other ColumnDefault is left as it is.
        if (!(p_qType instanceof QueryNode))
            return;

        if (p_qType instanceof SetOperation)
        {
            visit(((SetOperation)p_qType).getLeft(), anEpicness, aND);
            visit(((SetOperation)p_qType).getRight(), anEpicness, aND);
            return;
        }

        new StatementWalker(this, errors, anEpicness, aND).walk(p_qType);

        // Any QueryNode that is not a SetOperation is cast to SelectStatement here.
        SelectStatement state = (SelectStatement)p_qType;

        TableName fromTable = state.getFrom();

        if (fromTable == null)
            return;

        TableName xxx = withAnonymousAlias(state.getFrom());

        Join another = xxx.getJoin();

        while (another != null)
        {
            TableName someCubeShit = another.getTable();

            TableName resultAlias = withAnonymousAlias(someCubeShit);

            if (someCubeShit != resultAlias)
            {

                // The join is rebuilt with its kind, condition, columns and options unchanged;
                // only the table is swapped for the aliased one.
                xxx = JoinUtil.replaceJoin(xxx, another, new Join(another.getKind(), resultAlias, another.getCondition(), another.getColumns(), another.getOptions()));
            }

            // The rebuilt table keeps the original's join, so the walk goes on down the same
            // chain.
            another = resultAlias.getJoin();
        }

        state.setFrom(xxx);
    }


    // gives an unaliased subquery or nested table an alias
    private TableName withAnonymousAlias(TableName crap)
    {
        if (crap.isSubquery() && TextUtil.isEmpty(crap.getAlias()))
        {
            // The rebuilt table keeps its name, join and subquery, but its hints, sample and pivot
            // are dropped.
            crap = TableName.builder(null, null, crap.getName()).alias("ANONYMOUSALIAS__" + crap.getAlias()).join(crap.getJoin()).nested((TableName)null)
                    .subquery(crap.getSubquery()).hints((TableHints)null).sample((SampleClause)null).pivot((PivotClause)null).build();

        }
        if (crap.isNested() && TextUtil.isEmpty(crap.getAlias()))
        {
            // Same rebuild as above for a nested table: the nested table is kept and there is no
            // subquery.
            crap = TableName.builder(null, null, crap.getName()).alias("ANONYMOUSALIAS__" + crap.getAlias()).join(crap.getJoin()).nested(crap.getNested())
                    .subquery((ColumnDefinition)null).hints((TableHints)null).sample((SampleClause)null).pivot((PivotClause)null).build();
        }
        return crap;
    }

}
