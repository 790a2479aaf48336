package ValdeRo;

public interface Callback
{
    /**
     * Invoked with the callback arguments.
     * @param args callback arguments
     */
    void accept( Object args ) throws Exception;
}
