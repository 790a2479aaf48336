/*
 * Replaces one-argument ISNULL calls with CASE calls: matches picks them out and rewrite builds
 * the replacement, reusing the three shared literal nodes in every result.
 */
package ValdeRo;

final class NullCaseRewriter implements Rewriter
{


    private final static TypedLiteral ONE = new TypedLiteral(new LiteralValue(DataType.NUMBER, "1"));

    private final static TypedLiteral ZERO = new TypedLiteral(new LiteralValue(DataType.NUMBER, "0"));

    private final static TypedLiteral NULL_LITERAL = new TypedLiteral(LiteralValue.nullValue());


    // ISNULL(x) becomes CASE WHEN x IS NULL THEN 1 ELSE 0
    @Override
    public Expression rewrite(Node p_node) throws Exception
    {

        // The cast relies on matches having accepted this node.
        FunctionCall isNull = (FunctionCall)p_node;

        ColumnDefinitions columns = new ColumnDefinitions<>();

        BetweenPredicate predicate = new BetweenPredicate((Expression)isNull.getArguments().get(0), ComparisonOperator.IS, NULL_LITERAL);

        // The entries go in fixed order: a null first slot, the IS NULL test, then the 1 and 0
        // results.
        columns.add(null);
        columns.add(predicate);
        columns.add(ONE);
        columns.add(ZERO);


        if (isNull.hasQualifier())
        {
            return new FunctionCall("CASE", isNull.getQualifier(), columns);
        }

        return new FunctionCall("CASE", columns);
    }


    @Override
    public boolean matches(Node p_object)
    {

        if (!(p_object instanceof FunctionCall))
            return false;

        FunctionCall fnc = (FunctionCall)p_object;

        // The name check goes through StringUtils.sameText, and a call with any other argument
        // count, such as ISNULL(a, b), is left alone.
        return StringUtils.sameText("ISNULL", fnc.getName()) && 1 == fnc.getArguments().size();
    }

}
