/*
 * Builds a select statement for a condition made of PairNode holder and parent nodes. When the
 * dialect has support, it first stores the holder's single field list as fields and the parent's
 * field lists as field groups. If the context's key resolves to a supported SelectFunction, it
 * passes the holder's single expression list and the parent's expression lists to
 * context.buildPairSelect. If that yields no statement, the cache is disabled, fields and groups
 * are cleared, and null is returned.
 */
package ValdeRo;

import java.util.List;

class PairMatcher extends AbstractSelectBuilder {

  PairMatcher(QueryContext dialect2, TableName table, QueryOptions parent, QueryParent context2, boolean hasGroupField, boolean isCountFieldDialect) {
    super(dialect2, table, parent, context2, hasGroupField, isCountFieldDialect);
  }

  @Override
  protected boolean canApply(Condition tree, boolean simpleRefFiltering) {
    // Accepts every condition, so build must handle the case where no statement results by
    // returning null.
    return true;
  }

  @Override
  protected SelectStatement build(Condition tree, Condition parent2, boolean patternSize, boolean valueSize) throws Exception {
    Quoting pgh = dialect.getSyntax();
    // Both conditions are cast without checks; any other Condition type throws ClassCastException.
    PairNode eneHolder = ((PairNode) tree);
    PairNode eneParent = ((PairNode) parent2);
    if(hasDialectSupport)
    {
        List eneChilds = eneHolder.getFieldLists(pgh, false);
        // Fields are taken only when the holder gives exactly one list; with zero or several the
        // fields stay unchanged.
        if(eneChilds != null && eneChilds.size() == 1)
        {
            SelectField enes[] = (SelectField[])eneChilds.get(0);
            setFields(enes);
            eneChilds = eneParent.getFieldLists(pgh, false);
            if(eneChilds != null && !eneChilds.isEmpty())
                setFieldGroups(eneChilds);
        }
    }
    Object 		frume = dialect.resolve(context.getKey());
    if(frume instanceof SelectFunction)
    {
        SelectFunction sfcsn = (SelectFunction)frume;
        if(sfcsn.isSupported())
        {
            List exps = eneHolder.getExpressionLists(pgh, false);
            if(exps != null && exps.size() == 1)
            {
                List ceps = eneParent.getExpressionLists(pgh, false);
                if(ceps != null && !ceps.isEmpty())
                {
                	SelectStatement result = context.buildPairSelect(tableRef, sfcsn, (Expression[])exps.get(0), getFields(), ceps, getFieldGroups(), valueSize, getCachedResult(), parent);
                    if(result != null)
                        return result;
                }
            }
            // Reached when the expression lists don't fit or buildPairSelect returns null; it
            // clears the fields and groups set above so they don't remain after this failed
            // attempt.
            disableCache();
            setFields(((SelectField []) (null)));
            setFieldGroups((List) null);
        }
    }
    return null;
  }

}
