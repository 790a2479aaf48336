/*
 * Rewrites a parameterless UTC_DATE call into FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd') and keeps any
 * alias. canRewrite accepts only a FunctionCall with that name, in any letter case, and no
 * parameters. rewrite returns a node with any other name unchanged.
 */
package ValdeRo;

final class SysUtcDateRewriter implements Rewriter { 

    private static final TypedLiteral dateFormat = new TypedLiteral(DataType.STRING, "yyyy-MM-dd");
    private static final FunctionCall sysUtcDate = new FunctionCall("SYSUTCDATETIME", new ColumnDefinitions<Expression>());

    @Override
    public Expression rewrite(Node func) throws Exception {
        if (!StringUtils.equalsIgnoreCase("UTC_DATE", func.getName()))
            return func;

        FunctionCall function = (FunctionCall)func;

        ColumnDefinitions<Expression> params = new ColumnDefinitions<Expression>();
        params.add(sysUtcDate);
        params.add(dateFormat);

        // For example, UTC_DATE() AS d becomes FORMAT(SYSUTCDATETIME(), 'yyyy-MM-dd') AS d;
        // without an alias, the plain FORMAT call is returned.
        if(func.hasAlias())
        {
            return new FunctionCall("FORMAT", function.getAlias(),  params);
        }       

        return new FunctionCall("FORMAT", params);
    }

    @Override
    public boolean canRewrite(Node func) { 
        if (!(func instanceof FunctionCall))
            return false;

        FunctionCall function = (FunctionCall)func;

        return StringUtils.equalsIgnoreCase("UTC_DATE", function.getName()) && 0 == function.getParameters().size();    
    }
};
