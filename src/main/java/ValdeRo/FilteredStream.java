package ValdeRo;

/**
 * Filtering stream forwarder.<br/>
 * Forwards written bytes to the wrapped callback unless the context has an
 * entry for the key that it does not accept.
 */
final class FilteredStream extends DataSink
{
    private final TlsCallback callback;
    private final String key;
    private final TlsContext tls;

    public FilteredStream (String key, TlsContext tls, TlsCallback callback)
    {
        this.key = key;
        this.tls = tls;
        this.callback = callback;
    }

    @Override
    public void write (byte[] data, int offset, int length) throws RuntimeException
    {
        if ((tls.lookup (key) == null) || tls.accepts (key))
            this.callback.write (data, offset, length);
    }
}
