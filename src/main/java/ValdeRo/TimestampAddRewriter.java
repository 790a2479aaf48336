/*
 * Rewrites TIMESTAMPADD(part, count, ts) into DATEADD, with the part as a string literal and the
 * count and timestamp kept, and keeps the alias only for resolved calls. MICROSECOND becomes
 * MILLISECOND with the count divided by 1000, so 5000 microseconds turns into 5 milliseconds.
 */
package ValdeRo;

final class TimestampAddRewriter
 implements Rewriter
{
    private static final TypedLiteral THOUSAND = new TypedLiteral(DataType.NUMBER,
            "1000");

    @Override
    public Expression rewrite(Node node)
            throws Exception
    {
        // Assumes that matches accepted the node and that the first argument is a NamedToken;
        // otherwise a cast fails.
        FunctionNode fn = (FunctionNode) node;
        Expression part = fn.getArguments().get(0);
        Expression count = fn.getArguments().get(1);
        Expression ts = fn.getArguments().get(2);
        ColumnDefinitions<Expression> newArguments = new ColumnDefinitions<>();
        String partStr = ((NamedToken) part).getName();
        if (StringUtils.equals("MICROSECOND", partStr))
        {
            newArguments.add(new TypedLiteral(DataType.STRING, "MILLISECOND"));
            count = new OperatorArgs(ArithmeticOperator.DIVIDE, count, THOUSAND);
        }
        else
            newArguments.add(new TypedLiteral(DataType.STRING, partStr));
        newArguments.add(count);
        newArguments.add(ts);
        if (fn.isResolved())
            return new FunctionNode("DATEADD", fn.getAlias(), newArguments);
        return new FunctionNode("DATEADD", newArguments);
    }

    @Override
    public boolean matches(Node node)
    {
        return node instanceof FunctionNode && StringUtils.equals("TIMESTAMPADD", node
                .getName());
    }
}
