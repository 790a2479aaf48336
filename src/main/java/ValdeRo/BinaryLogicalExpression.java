/*
 * Evaluates AND or OR over two sub-expressions using three-valued logic, where a null operand
 * means unknown. Both operands are evaluated first, then combined through the context's converter.
 * The result type is always BOOLEAN. The expression is constant only when both operands are.
 */
package ValdeRo;

public final class BinaryLogicalExpression extends ExpressionBase {

    private final Expression left;
    private final Expression right;
    private final LogicalOperator BinaryLogicalOperator;

    public BinaryLogicalExpression(Expression left, LogicalOperator BinaryLogicalOperator, Expression right) {
        this.left = left;
        this.BinaryLogicalOperator = BinaryLogicalOperator;
        this.right = right;
    }

    @Override
    public Object evaluate(AbstractAttributeContext context, Connection2 connection) throws Exception {
        Object left = this.left.evaluate(context, connection);
        Object right = this.right.evaluate(context, connection);
        // Any operator other than And is handled by the Or branch.
        if (this.BinaryLogicalOperator == LogicalOperator.And) {
            boolean hasLeft = left != null;
            boolean hasRight = right != null;
            if (hasLeft && hasRight) {
                return context.getConverter().toBoolean(left, false) && context.getConverter().toBoolean(right, false);
            } else {
                boolean value = false;
                if (hasLeft) {
                    value = context.getConverter().toBoolean(left, false);
                } else if (hasRight) {
                    value = context.getConverter().toBoolean(right, false);
                } else {
                    return null;
                }
                // A true known side cannot settle AND, so the result stays unknown.
                return value ? null : Boolean.valueOf(false);
            }
        } else {
            boolean hasLeft = left != null;
            boolean hasRight = right != null;
            if (hasLeft && hasRight) {
                return context.getConverter().toBoolean(left, false) || context.getConverter().toBoolean(right, false);
            } else {
                boolean value = false;
                if (hasLeft) {
                    value = context.getConverter().toBoolean(left, false);
                } else if (hasRight) {
                    value = context.getConverter().toBoolean(right, false);
                } else {
                    return null;
                }
                return value ? Boolean.valueOf(true) : null;
            }
        }
    }

    @Override
    public ColumnTypeInfo getResultType(AbstractAttributeContext context) throws Exception {
        return ColumnTypeInfo.BOOLEAN;
    }

    @Override
    public boolean isConstant() throws Exception {
        // Constant only if both operands are constant, since the result depends on both values.
        return this.left.isConstant() && this.right.isConstant();
    }
}
