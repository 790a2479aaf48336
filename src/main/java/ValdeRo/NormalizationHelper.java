/*
 * Normalizes query trees and their projection expressions. normalize runs a NormalizationWalker
 * that collects errors instead of throwing, and it keeps one combined SqlException for getError.
 * The static helpers rebuild function, operator, reference and predicate nodes recursively and
 * resolve unresolved column references against the projection list. An error set counts as fatal
 * when any error, or its cause, is judged an ambiguity error.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public final class NormalizationHelper
{

    public static boolean enabled = false;
    /**
     * Holds the combined error of the last normalize call that collected errors; it is null until
     * then.
     */
    private SqlException error;

    public ColumnDefault normalize(Options options, ColumnDefault queryTree, DatabaseConnection env)
    {
        ArrayList<Exception> errors = new ArrayList<>();
        NormalizationScope env2 = null;
        // The scope exists only when a connection is given, and it is closed right after the walk
        // returns.
        if (env != null)
            env2 = new NormalizationScope(env);
        new NormalizationWalker(options, env, env2, errors).walk(queryTree);
        if (env2 != null)
            env2.close();
        if (errors.size() > 0)
            error = buildError(errors);
        // The same tree object that was passed in is returned, so callers use getError to learn
        // whether normalization failed.
        return queryTree;
    }

    public Exception getError()
    {
        return error;
    }

    public static void aliasDuplicateColumns(ColumnDefinitions<Node> projection)
            throws Exception
    {
        // The first pass collects every function column so that the second pass can count how
        // often each name appears.
        ArrayList<FunctionNode> functions = new ArrayList<>();

        for (int i = 0; i < projection.size(); i++)
        {
            Node node = projection.get(i);
            if (node instanceof FunctionNode)
                functions.add((FunctionNode) node);
        }

        for (int i = 0; i < projection.size(); i++)
        {
            Node node = projection.get(i);
            if (node instanceof FunctionNode)
            {
                FunctionNode func = (FunctionNode) node;
                if (!func.isResolved())
                {
                    int cnt = 0;
                    for (int j = 0; j < functions.size(); j++)
                    {
                        if (StringUtils.equals(functions.get(j).getName(), func.getName()))
                            cnt++;
                    }
                    // Only a function whose name appears exactly once among the function columns
                    // is replaced. For example, with SUM, SUM and AVG projected, only an
                    // unresolved AVG is rewritten.
                    if (1 == cnt)
                    {
                        // A function whose owner is UDF keeps its existing alias, and any other
                        // function is aliased with its own name, so an unresolved COUNT becomes
                        // COUNT aliased COUNT.
                        boolean requiresAlias =
                                func.getOwner() != null && StringUtils.equals("UDF", func.getOwner());
                        String alias = null;
                        if (requiresAlias)
                            alias = func.getAlias();
                        else
                            alias = func.getName();
                        // An aggregate is rebuilt as an aggregate so its ordering carries over,
                        // and the new node replaces the old one in place in the projection list.
                        FunctionNode replacement = null;
                        if (func instanceof AggregateFunctionNode)
                            replacement =
                                    new AggregateFunctionNode(func.getName(), alias, func.getArguments(), true,
                                            func.getFlags(), ((AggregateFunctionNode) func).getOrder());
                        else
                            replacement = new FunctionNode(func.getName(), alias, func.getArguments(), func.getFlags());
                        projection.set(i, replacement);
                    }
                }
            }
        }
    }

    /**
     * Returns a normalized form of an expression node, recursing through function arguments and
     * operator operands. Opaque, wrapped-value, null and other node kinds come back as the same
     * object.
     */
    public static Node normalizeNode(Node node, ColumnDefinitions<Node> projection)
            throws Exception
    {
        Node ret = node;
        if (node instanceof FunctionNode)
        {
            FunctionNode func = (FunctionNode) node;
            ColumnDefinitions<Expression> args = new ColumnDefinitions<>();
            boolean rewriteRequired = false;
            // Node arguments recurse through normalizeNode and boolean arguments through
            // normalizeExpression; other arguments are kept as they are.
            for (Expression arg : func.getArguments())
            {
                if (arg instanceof Node)
                {
                    Node innerArg = normalizeNode((Node) arg, projection);
                    args.add(innerArg);
                    // A change is detected by identity, so any rebuilt child forces the function
                    // to be rebuilt, even one equal to the original.
                    if (innerArg != arg)
                        rewriteRequired = true;
                }
                else if (arg instanceof BooleanExpression)
                {
                    BooleanExpression boolExpr = normalizeExpression((BooleanExpression) arg, projection);
                    args.add(boolExpr);
                    if (boolExpr != arg)
                        rewriteRequired = true;
                }
                else
                    args.add(arg);
            }
            // If no argument changed, the original function object is returned.
            if (!rewriteRequired)
                return func;
            if (func instanceof AggregateFunctionNode)
                ret = new AggregateFunctionNode(func.getName(), func.getAlias(), args, true,
                        func.getFlags(), ((AggregateFunctionNode) func).getOrder());
            else
                ret = new FunctionNode(func.getName(), func.getAlias(), args, func.getFlags());
        }
        else if (node instanceof OperatorNode)
        {
            OperatorNode op = (OperatorNode) node;
            OperatorArgs args = (OperatorArgs) op.getArguments();
            Expression left = args.getLeft();
            Expression right = args.getRight();
            if (left instanceof Node)
                left = normalizeNode((Node) left, projection);
            if (right instanceof Node)
                right = normalizeNode((Node) right, projection);
            // An operator is always rebuilt, even when neither side changed, so an enclosing
            // function always counts it as changed.
            ret = new OperatorNode(op.getOperator(),
                    new OperatorArgs(args.getOperator(), left, right),
                    op.isResolved());
        }
        else if (node instanceof OpaqueNode)
        {
            // left unchanged
        }
        else if (node instanceof ReferenceNode)
        {
            ReferenceNode ref = (ReferenceNode) node;
            if (!ref.isResolved())
            {
                // The first projection column that the ColumnMatcher accepts wins, and later
                // matches are ignored.
                ColumnMatcher cMatcher = new ColumnMatcher();
                Node match = null;
                for (Node column : projection)
                    if (cMatcher.matches(ref, column))
                    {
                        match = column;
                        break;
                    }
                // The new reference keeps the reference's own qualifier when it has one and
                // otherwise takes the matched column's qualifier; the name always comes from the
                // match.
                if (match instanceof ReferenceNode)
                {
                    if (ref.getQualifier() != null)
                        return new ReferenceNode(ref.getQualifier(), match.getName());
                    else
                        return new ReferenceNode(match.getQualifier(), match.getName());
                }
                else if (match instanceof FunctionNode && match.isResolved())
                {
                    // A resolved function column is copied and returned at once, with aggregates
                    // keeping their ordering. Any other non-null match replaces the reference as
                    // it is.
                    if (match instanceof AggregateFunctionNode)
                        return new AggregateFunctionNode(match.getName(), match.getAlias(),
                                ((AggregateFunctionNode) match).getArguments(), false,
                                ((AggregateFunctionNode) match).getFlags(),
                                ((AggregateFunctionNode) match).getOrder());
                    else
                        return new FunctionNode(match.getName(), match.getAlias(), ((FunctionNode) match).getArguments(),
                                false, ((FunctionNode) match).getFlags());
                }
                else if (match != null)
                    ret = match;
            }
            else
            {
                // A resolved reference is still copied into a new node with the same qualifier and
                // name.
                ret = new ReferenceNode(ref.getQualifier(), ref.getName());
            }
        }
        else if (node instanceof WrappedValue)
        {
        }
        else if (node instanceof NullNode)
        {
        }
        return ret;
    }

    /**
     * Binary predicates recurse only into boolean operands, and NOT recurses only into a boolean
     * inner expression. BETWEEN normalizes its node operands through normalizeNode. EXISTS,
     * wrapped-source and other predicates are returned as the same object.
     */
    private static BooleanExpression normalizeExpression(BooleanExpression expression,
                                                         ColumnDefinitions<Node> projection)
            throws Exception
    {
        BooleanExpression ret = expression;
        if (expression instanceof BinaryPredicate)
        {
            BinaryPredicate pred = (BinaryPredicate) expression;
            Expression left = pred.getLeft();
            Expression right = pred.getRight();
            if (left instanceof BooleanExpression)
                left = normalizeExpression((BooleanExpression) left, projection);
            if (right instanceof BooleanExpression)
                right = normalizeExpression((BooleanExpression) right, projection);
            // A binary predicate is always rebuilt, even when neither operand changed.
            ret = new BinaryPredicate(left, pred.getOperator(), right);
        }
        else if (expression instanceof WrappedSourceExpression)
        {
            WrappedSourceExpression pred = (WrappedSourceExpression) expression;
        }
        else if (expression instanceof NotPredicate)
        {
            Expression inner = ((NotPredicate) expression).getInner();
            if (inner instanceof BooleanExpression)
            {
                BooleanExpression normalized = normalizeExpression((BooleanExpression) inner, projection);
                // A NOT whose inner expression is not boolean is returned unchanged.
                ret = new NotPredicate(normalized);
            }
        }
        else if (expression instanceof ExistsPredicate)
        {
            ExistsPredicate pred = (ExistsPredicate) expression;
        }
        else if (expression instanceof BetweenPredicate)
        {
            BetweenPredicate pred = (BetweenPredicate) expression;
            Expression left = pred.getLeft();
            Expression right = pred.getRight();
            if (left instanceof Node)
                left = normalizeNode((Node) left, projection);
            if (right instanceof Node)
                right = normalizeNode((Node) right, projection);
            // The negation and symmetry flags carry over to the rebuilt predicate.
            ret =
                    new BetweenPredicate(left, pred.isNegated(), pred.isSymmetric(), right);
        }
        return ret;
    }

    /**
     * Joins the descriptions of all errors with StringUtils.SEPARATOR into one message and picks
     * the detail text by whether the set is fatal.
     */
    private static SqlException buildError(List<Exception> errors)
    {
        StringBuilder errMsg = new StringBuilder();
        boolean isFatal = false;
        for (Exception err : errors)
        {
            if (errMsg.length() > 0)
                errMsg.append(StringUtils.SEPARATOR);
            errMsg.append(StringUtils.describe(err));
            // An error makes the set fatal if it or its direct cause is an ambiguity error; once
            // the error itself matches, its cause is skipped.
            if (isAmbiguityError(err))
            {
                isFatal = true;
                continue;
            }
            if (isAmbiguityError(err.getCause()))
                isFatal = true;
        }
        if (isFatal)
            return ErrorFactory.create(new ErrorDetails.Builder()
                    .code(0)
                    .source(ErrorCategory.SQL)
                    .message(errMsg.toString())
                    .detail("exception.code", "Fatal error on normalization").buildWithDefaults());
        return ErrorFactory.create(new ErrorDetails.Builder()
                .code(0)
                .source(ErrorCategory.SQL)
                .message(errMsg.toString())
                .detail("exception.code", "Common error on normalization").buildWithDefaults());
    }

    /**
     * Column and table ambiguity codes return true, and so does any other SqlException code except
     * Normalization No Support Exception. A value that is not a SqlException, null included,
     * returns false.
     */
    public static boolean isAmbiguityError(Throwable err)
    {
        if (err instanceof SqlException && StringUtils.equals("Column Ambiguous Exception",
                ErrorFactory.codeOf((SqlException) err)))
            return true;
        if (err instanceof SqlException && StringUtils.equals("Table Ambiguous Exception",
                ErrorFactory.codeOf((SqlException) err)))
            return true;
        if (err instanceof SqlException && !StringUtils.equals("Normalization No Support Exception",
                ErrorFactory.codeOf((SqlException) err)))
            return true;
        return false;
    }
}
