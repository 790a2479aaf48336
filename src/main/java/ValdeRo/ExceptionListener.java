/*
 * Callback contract that receives an exception through its single onError method.
 */
package ValdeRo;

public interface ExceptionListener {
    void onError(Exception exception);
}
