package ValdeRo;

public class ProtocolConnection implements ProtocolEventSink
{

    public ProtocolConnection()
    {
        this(null);
    }

    public ProtocolConnection(ProtocolEventSink protocolListener)
    {
        this(protocolListener, ((Object) (null)));
    }

    public ProtocolConnection(ProtocolEventSink protocolListener, Object owner)
    {
        connection = null;
        listener = null;
        listener = protocolListener;
        try
        {
            // the session reports back to this object unless another owner is given
            connection = new SessionConnection(this, owner != null ? owner : this);
            connection.configuring = true;
            connection.setAutoCommit(false);
            connection.setMode(0);
            connection.setDatabase("");
            connection.setPort(0);
            connection.setTimeout(60);
        }
        catch (DatabaseException exception) { }
        connection.configuring = false;
    }

    public void execute(String s)
    {
        try
        {
            connection.send(new Request(s));
        }
        catch (DatabaseException exception)
        {
            throw new DatabaseRuntimeException(exception);
        }
    }

    public void send(int i, String s, String text, String extra)
    {
        try
        {
            connection.send(new Request(i, s, text, extra));
        }
        catch (DatabaseException exception)
        {
            throw new DatabaseRuntimeException(exception);
        }
    }

    public String quoteString(String s)
    {
        try
        {
            return connection.quote(s);
        }
        catch (DatabaseException exception)
        {
            throw new DatabaseRuntimeException(exception);
        }
    }

    @Override
    public void onNotice(int i, String s)
    {
        if (listener != null)
            listener.onNotice(i, s);
    }

    @Override
    public void onParameter(String s, int i, String value)
    {
        if (listener != null)
            listener.onParameter(s, i, value);
    }

    @Override
    public void onError(int i, String s)
    {
        if (listener != null)
            listener.onError(i, s);
    }

    @Override
    public void onWarning(int i, String s)
    {
        if (listener != null)
            listener.onWarning(i, s);
    }

    @Override
    public void onRow(int i, String s, String detail)
    {
        if (listener != null)
            listener.onRow(i, s, detail);
    }

    @Override
    public void onTiming(int i, int j, int k, int l)
    {
        if (listener != null)
            listener.onTiming(i, j, k, l);
    }

    @Override
    public void onData(int i, String s, int j, byte data[], boolean flag, boolean secondFlag)
    {
        if (listener != null)
            listener.onData(i, s, j, data, flag, secondFlag);
    }

    @Override
    public void onBinaryData(int i, String s, int j, byte data[], boolean flag, boolean secondFlag)
    {
        if (listener != null)
            listener.onBinaryData(i, s, j, data, flag, secondFlag);
    }

    @Override
    public void onComplete()
    {
        if (listener != null)
            listener.onComplete();
    }

    @Override
    public void onDescribe(byte data[], String s, String text, String extra, boolean flags[])
    {
        if (listener != null)
            listener.onDescribe(data, s, text, extra, flags);
    }

    @Override
    public void onName(String s)
    {
        if (listener != null)
            listener.onName(s);
    }

    @Override
    public void onCount(String s, int i, int j)
    {
        if (listener != null)
            listener.onCount(s, i, j);
    }

    @Override
    public void onSize(String s, int i)
    {
        if (listener != null)
            listener.onSize(s, i);
    }

    /**
     * Connects the session to a server given as "host[:port][/database]" (a "scheme://" prefix
     * is skipped); the session's events go to the handler when no listener was given.
     */
    public void connect(String url, ProtocolEventSink handler)
    {
        if (listener == null)
            listener = handler;
        String s = url == null ? "" : url;
        int p = s.indexOf("://");
        if (p >= 0)
            s = s.substring(p + 3);
        int slash = s.indexOf('/');
        if (slash >= 0)
        {
            connection.setDatabase(s.substring(slash + 1));
            s = s.substring(0, slash);
        }
        int colon = s.lastIndexOf(':');
        if (colon >= 0)
        {
            connection.setPort(Integer.parseInt(s.substring(colon + 1)));
            s = s.substring(0, colon);
        }
        connection.setHost(s);
        connection.setActive(true);
    }

    /**
     * Sets ("Name=Value") or reads ("Name") a setting of the session.
     */
    public String config(String setting)
    {
        return connection.config(setting);
    }

    private SessionConnection connection;
    private ProtocolEventSink listener;
}
