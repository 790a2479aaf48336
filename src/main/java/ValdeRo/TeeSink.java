package ValdeRo;

/**
 * Utility class that passes every write to an observer and then to a delegate.
 */
final class TeeSink implements ByteSink2
{
    private ByteSink2 delegate;
    
    private ByteSink3 observer;
    
    public TeeSink(ByteSink2 delegate, ByteSink3 observer) {
        this.delegate = delegate;
        this.observer = observer;
    }

    @Override
    public boolean tryWrite(byte[] src, int offset, int len) throws Exception {
        observer.write(src, offset, len);
        return delegate.tryWrite(src, offset, len);
    }

    /**
     * Passes the bytes to the observer and then to the delegate.
     */
    @Override
    public void write(byte[] src, int offset, int len) throws Exception {
        tryWrite(src, offset, len);
    }
}
