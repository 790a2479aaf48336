package ValdeRo;

public final class ArrayBundle extends Expression
{
    private final Expression[] children;

    public ArrayBundle(Expression[] children)
    {
        this.children = children;
    }

    public Expression[] getChildren()
    {
        return children;
    }

    /**
     * Returns the expressions of the list (the same as getChildren).
     */
    public Expression[] getItems()
    {
        return children;
    }

    /**
     * Returns the expressions of the list (the same as getChildren).
     */
    public Expression[] getElements()
    {
        return children;
    }

    @Override
    public boolean isSingleValued() {

        return false;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.list();
    }

    @Override
    public Object clone() {
        ArrayBundle copy = new ArrayBundle(children);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(Expression exp) {
        //noop
    }

}
