package ValdeRo;

/**
 * A listener of a page provider's rows that is called from the provider's own threads, and is
 * told each change of the provider's state (the state numbers of PageProvider).
 */
public abstract class ThreadSafeListener implements ResultListener
{
    /** The state of the provider changed. */
    public abstract void onStateChanged(int state);
}
