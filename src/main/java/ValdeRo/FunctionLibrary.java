package ValdeRo;

/**
 * The library of SQL functions of a connection: the context they are evaluated in (see
 * {@link FunctionContext}).
 */
public interface FunctionLibrary extends FunctionContext {
}
