/*
 * Extends SqlGenerator so that function calls, operators and BETWEEN predicates are first offered
 * to ExpressionFormatter translations, falling back to the base rendering when a translation
 * returns null. String literals escape only the single quote. Each writer it creates carries a new
 * instance of this class.
 */
package ValdeRo;

class LiteralAwareSqlGenerator extends SqlGenerator
{
    public LiteralAwareSqlGenerator(SqlWriter writer)
    {
        super(writer);
    }

    @Override
    public SqlWriter createWriter(String name)
            throws Exception
    {
        // The writer gets a generator of this class bound to it, so text rendered through that
        // writer also uses these overrides instead of the plain SqlGenerator.
        SqlWriter sqlWriter = super.createWriter(name);
        sqlWriter.setGenerator(new LiteralAwareSqlGenerator(sqlWriter));
        return sqlWriter;
    }

    @Override
    public SqlWriter createWriter(SqlTextVisitor visitor)
            throws Exception
    {
        SqlWriter sqlWriter = super.createWriter(visitor);
        sqlWriter.setGenerator(new LiteralAwareSqlGenerator(sqlWriter));
        return sqlWriter;
    }

    @Override
    public String functionToString(FunctionNode node)
            throws Exception
    {
        // A direct function-call translation wins, then an alias translation, and only then the
        // base text with ExpressionFormatter's postfix applied.
        String requotedFunctionName = ExpressionFormatter.translateFunctionCall(node);
        if (requotedFunctionName != null)
            return requotedFunctionName;
        requotedFunctionName = ExpressionFormatter.translateAlias(node);
        if (requotedFunctionName != null)
            return requotedFunctionName;
        return ExpressionFormatter.applyPostfix(node, super.functionToString(node));
    }

    @Override
    public String operatorToString(OperatorNode node)
            throws Exception
    {
        if (node != null)
        {
            // Assumes the operator's arguments are OperatorArgs; any other kind fails the cast.
            String fname = ExpressionFormatter.translateFunctionNode((OperatorArgs) node.getArguments());
            if (fname != null)
                return fname;
        }
        return super.operatorToString(node);
    }

    @Override
    public String operatorArgsToString(OperatorArgs args)
            throws Exception
    {
        if (args != null)
        {
            String fname =
                    ExpressionFormatter.translateFunctionNode(args);
            if (fname != null)
                return fname;
        }
        return super.operatorArgsToString(args);
    }

    @Override
    public String booleanToString(BooleanExpression expression)
            throws Exception
    {
        if (expression instanceof BetweenPredicate)
        {
            String ret =
                    ExpressionFormatter.translateDistinctFrom((BetweenPredicate) expression, this);
            // The translated text is parenthesised so it stays one operand inside a larger boolean
            // expression.
            if (ret != null)
                return "(" + ret + ")";
        }
        return super.booleanToString(expression);
    }

    @Override
    protected String escapeLiteral(String value)
    {
        StringBuilder sb = new StringBuilder();
        // Only the single quote is passed as a character to escape.
        SqlGenerator.appendEscaped(sb, value, new Character[] {'\''});
        return sb.toString();
    }
}
