package ValdeRo;

/**
 * Callback that receives an integer code and a string through onError.
 */
public interface ErrorListener {
    void onError(int e, String st);
}
