package ValdeRo;

/**
 * Handles the operations a fetch is asked for while it runs.
 */
public interface OperationHandler {
}
