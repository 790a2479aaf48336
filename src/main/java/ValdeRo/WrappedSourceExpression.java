package ValdeRo;

/**
 * Represents a condition that wraps a query source.
 */
public final class WrappedSourceExpression extends AbstractStatement {

    /**
     * The wrapped source object.
     */
    private final QuerySource source;

    /**
     * Initializes a new instance of the {@link WrappedSourceExpression} object.
     *
     * @param source The wrapped source object.
     */
    public WrappedSourceExpression(QuerySource source) {
        super();
        this.source = source;
    }

    /**
     * Passes this statement to the given visitor.
     *
     * @param vis The visitor to pass the statement to.
     * @throws Exception if the method failed.
     */
    @Override
    public void bindParameters(Visitor2 vis) throws Exception {
        vis.visit(this);
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean resolveFlag(boolean database_backed) {
        return false;
    }

    /**
     * Retrieves the value of the object.
     *
     * @return An empty value.
     */
    @Override
    public ResultValue getValue() {
        return ResultValue.none();
    }

    @Override
    public ResultValue openCursor(boolean force_keyset_cursor) {
        return ResultValue.none();
    }

    /**
     * Gets the unwrapped source, or
     * null if none was assigned.
     *
     * @return The unwrapped source.
     */
    public QuerySource getQuerySource(){
        return this.source;
    }

    /**
     * Creates a copy of the query token.
     *
     * @return A copy of the query token.
     */
    @Override
    public Object clone() {
        QuerySource source_copy = this.source != null ? (QuerySource)this.source.clone() : null;
        return new WrappedSourceExpression(source_copy);
    }
}
