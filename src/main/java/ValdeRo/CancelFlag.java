/*
 * Holds a cancel request in a volatile flag so a set from one thread is seen by others.
 */
package ValdeRo;

public class CancelFlag {
    private volatile boolean cancelled = false;

    public void cancel() {
        this.cancelled = true;
    }
}
