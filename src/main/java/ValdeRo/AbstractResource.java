package ValdeRo;

/**
 * A resource held for a context (a session, a transaction) until the context releases it
 * ({@link ResourceWrapper} holds a statement handle).
 */
public abstract class AbstractResource {

    /** The context the resource is held for. */
    protected final Object context;

    private boolean released;

    protected AbstractResource(Object context) {
        this.context = context;
    }

    /**
     * Called when the context releases the resource, after a commit (true) or a rollback
     * (false): from then on the resource counts as released.
     */
    public void onRelease(boolean commit) {
        released = true;
    }

    /** Tells whether the context has released the resource. */
    public boolean isReleased() {
        return released;
    }
}
