package ValdeRo;

/**
 * A node wrapper class used for annotating a node with a literal type.
 */
public final class WrappedValue extends Node implements TypedNode
{
    /**
     * The wrapped typed literal, may be null.
     */
    private final TypedLiteral wrapped;
    
    /**
     * Creates a new instance of <code>WrappedValue</code>.
     *
     * @param wrapped the wrapped typed literal
     */
    public WrappedValue(TypedLiteral wrapped) {
        super(null, null, false);
        this.wrapped = wrapped;
    }
    
    /**
     * Creates a new instance of <code>WrappedValue</code>.
     *
     * @param value a string representation of the literal
     * @param wrapped the wrapped typed literal
     */    
    public WrappedValue(String value, TypedLiteral wrapped) {
        super(value, value, value != null);
        this.wrapped = wrapped;
    }
    
    
    /**
     * Creates a new instance of <code>WrappedValue</code>.
     *
     * @param value a string representation of the literal
     * @param wrapped the wrapped typed literal
     * @param isValueComplete indicates if the literal is complete
     */    
    public WrappedValue(String value, TypedLiteral wrapped, boolean isValueComplete) {
        super(value, value, isValueComplete);
        this.wrapped = wrapped;
    }    
    
    /**
     * Get the wrapped literal.
     *
     * @return the wrapped literal, or null
     */    
    /**
     * Wrap a typed value, giving the node the value it holds (as clone does); the rest of the
     * node is copied afterwards.
     */
    public WrappedValue(Expression value, TypedLiteral wrapped, boolean isValueComplete) {
        super(null, null, isValueComplete);
        this.wrapped = wrapped;
        setValue(value);
    }

    @Override
    public Expression getExpression() {
        return wrapped;
    }


    /**
     * Copy this node
     *
     * @return a copy of node
     */
    @Override
    public Object clone() {
        WrappedValue n = new WrappedValue(getValue(), this.wrapped, isComplete());
        n.copyFrom(this);
        return n;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsFunction(String funcName) {
        return false;
    }

    /**
     * Returns true if a typed literal is wrapped.
     *
     * @return <code>true</code> if the wrapped literal is not null
     */    
    @Override
    public boolean isTyped() {
        return this.wrapped != null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public DataType getDataType() {
        if (this.wrapped != null) {
            return this.wrapped.getDataType();
        }
        return DataType.defaultType();
    }
}
