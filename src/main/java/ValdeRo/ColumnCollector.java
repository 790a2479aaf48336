/*
 * Gathers every column reference in a condition tree into one list, in the order the walk meets
 * them. The private walkers call one another recursively, so columns inside function arguments,
 * null wrappers, subqueries, set operations, joins and EXISTS arguments are found too. Each
 * occurrence is added, so a column used twice appears twice, and node kinds matched by no branch
 * add nothing.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class responsible for collecting columns from composite statements.
 */
class ColumnCollector {

    /**
     * Collects all columns from the given condition.
     *
     * @param stmt The condition to collect columns for.
     * @return A list that contains all columns.
     */
    public static List<Node> collectColumns(AbstractStatement stmt) {
        // A new list is returned on each call; a null or unrecognised condition gives an empty
        // list.
        List<Node> list = new ArrayList<Node>();
        collectFromCondition(list, stmt);
        return list;
    }

    /**
     * Collects all columns from an expression.
     * Ignores entries that are not columns (constants, functions etc.)
     *
     * @param list The list to write all found columns into.
     * @param expr The expression to check.
     */
    private static void collectColumn(List<Node> list, Node expr) {
        // Only ReferenceNode instances are added; functions and null wrappers are descended into,
        // and anything else, such as a constant, is dropped.
        if (expr instanceof FunctionNode) {
            for (Expression nom : ((FunctionNode)expr).getArguments()) {
                collectFromToken(list, nom);
            }
        } else if (expr instanceof NullNode || expr instanceof NullMarker) {
            collectFromToken(list, expr.getChild());
        } else if (expr instanceof ReferenceNode) {
            list.add(expr);
        }
    }

    /**
     * Collects all columns from a single table.
     *
     * @param list The list to write all found columns into.
     * @param table The table to collect columns from.
     */
    private static void collectFromTable(List<Node> list, TableName table) {

        // The subquery is visited first, and a value there that is not a query adds nothing; join
        // operands and the argument list are read only when a join is present.
        collectFromSource(list, table.getSubquery());

        if (table.getJoin() != null) {
            collectFromToken(list, table.<JoinClause>getJoin().getFirstOperand());
            collectFromToken(list, table.<JoinClause>getJoin().getSecondOperand());

            for (Expression e : table.<ColumnDefinitions<Expression>>getArgumentList().getItems()) {
                collectFromToken(list, e);
            }
        }
    }

    private static void collectFromSource(List<Node> list, QuerySource source) {

        // Set operations recurse into both sides; for a QueryNode the select columns, then the
        // WHERE condition, then each table are visited, which fixes the output order.
        if (source instanceof SetOperationQuery) {

            SetOperationQuery setOp = (SetOperationQuery)source;

            collectFromSource(list, setOp.getLeft());
            collectFromSource(list, setOp.getRight());

        } else if (source instanceof QueryNode) {

            QueryNode sel = (QueryNode)source;

            for (Node node : sel.getColumns()) {
                collectColumn(list, node);
            }

            AbstractStatement where = sel.getCondition();
            if (where != null) {
                collectFromCondition(list, where);
            }

            for (TableName table : sel.getTables()) {
                collectFromTable(list, table);
            }
        }
    }

    private static void collectFromToken(List<Node> list, Expression expr) {
        // Branches are tested in order, so an expression that is both a Node and another listed
        // type is handled only as a Node.
        if (expr instanceof Node) {
            collectColumn(list, (Node)expr);
        } else if (expr instanceof ValueWrapper) {
            collectFromToken(list, ((ValueWrapper)expr).getInner());
        } else if (expr instanceof OperatorArgs) {
            collectFromToken(list, ((OperatorArgs)expr).getLeft());
            collectFromToken(list, ((OperatorArgs)expr).getRight());
        } else if (expr instanceof AbstractStatement) {
            collectFromCondition(list, (AbstractStatement)expr);
        } else if (expr instanceof ArrayBundle) {
            for (Expression e : ((ArrayBundle)expr).getItems()) {
                collectFromToken(list, e);
            }
        }
    }

    private static void collectFromCondition(List<Node> list, AbstractStatement condition) {

        if (condition instanceof BinaryPredicate) {

            BinaryPredicate bc = (BinaryPredicate)condition;

            collectFromToken(list, bc.getLeft());
            collectFromToken(list, bc.getRight());

        } else if (condition instanceof NotPredicate) {

            NotPredicate uc = (NotPredicate)condition;
            collectFromToken(list, uc.getOperand());

        } else if (condition instanceof WrappedSourceExpression) {

            WrappedSourceExpression uc = (WrappedSourceExpression)condition;
            collectFromSource(list, uc.getQuerySource());

        } else if (condition instanceof ExistsPredicate) {

            ExistsPredicate bc = (ExistsPredicate)condition;

            collectFromToken(list, bc.getOperand());

            Expression expr = bc.getArgument();
            if (expr != null) {
                // A non-null EXISTS argument must be a ValueWrapper, or the cast throws
                // ClassCastException.
                collectFromToken(list, ((ValueWrapper)expr).getInner());
            }
        } else if (condition instanceof BetweenPredicate) {

            BetweenPredicate bc = (BetweenPredicate)condition;

            if (bc.getLeft() != null) {
                collectFromToken(list, bc.getLeft());

                // The right operand is skipped for the 'PREDICT TRUE' operator and whenever the
                // left operand is null, while the additional operand is always visited.
                if (!StringUtils.isEqual("PREDICT TRUE", bc.getOperatorText())) {
                    collectFromToken(list, bc.getRight());
                }
            }

            collectFromToken(list, bc.getAdditionalOperand());
        }
    }
}
