package ValdeRo;

/**
 * What a function call of a statement resolves to (see
 * {@link AbstractAttributeContext#resolveFunction(FunctionCall)}).
 */
public interface FunctionSpec {
}
