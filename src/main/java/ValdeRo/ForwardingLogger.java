/*
 * Wraps a ProtocolClient behind string-based calls and relays the client's events to an optional
 * ClientListener. The constructor creates the client with this object as event target, applies
 * fixed default settings while the client's initializing flag is set, then clears the flag.
 * Commands and configuration reads are passed to the client, and any AsnException comes back
 * wrapped in an unchecked SqlConnectionException. Each event method forwards its arguments
 * unchanged when a listener is present and does nothing otherwise.
 */
package ValdeRo;

public class ForwardingLogger implements ClientEvents
{


    private ProtocolClient client = null;
    private ClientListener listener = null;

    public ForwardingLogger()
    {
        // With no listener, every event from the client is dropped.
        this(null);
    }

    public ForwardingLogger(ClientListener p_listener)
    {
        this(p_listener, null);
    }

    public ForwardingLogger(ClientListener p_listener, Object p_owner)
    {
        super();


        listener = p_listener;

        // If any step throws AsnException the error is swallowed, and the settings after that step
        // are not applied.
        try
        {
            // The owner argument falls back to this object when none is given.
            client = new ProtocolClient(this, p_owner == null ? this : p_owner);
            client.initializing = true;

            // Defaults: keep-alive and linger off, local port 0, empty local host, firewall type 0
            // and timeout 60.
            client.setKeepAlive(false);
            client.setLinger(false);
            client.setLocalPort(0);
            client.setLocalHost("");
            client.setFirewallType(0);
            client.setTimeout(60);

        }
        catch (AsnException e)
        {
        }

        client.initializing = false;
    }


    public void execute(String p_cmd)
    {

        try
        {
            // The text is wrapped in a Command before execution.
            client.execute(new Command(p_cmd));
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }


    public void sendPacket(int p_left, String p_right, String p_username, String p_password)
    {

        try
        {
            // The four arguments go to the Command constructor in the same order.
            client.execute(new Command(p_left, p_right, p_username, p_password));
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }


    public String readValue(String p_name)
    {
        try
        {
            // The setting name is passed to client.config and its string result is returned as is.
            return client.config(p_name);
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }


    @Override
    public void onBusyChanged(boolean p_dbcpsch)
    {
        if (listener != null)
        {
            listener.onBusyChanged(p_dbcpsch);
        }
    }


    /**
     * The array reaches the listener as the same object; no copy is made here.
     */
    @Override
    public void onConnectionRequest(boolean[] p_negotiatedProps)
    {
        if (listener != null)
        {
            listener.onConnectionRequest(p_negotiatedProps);
        }
    }


    @Override
    public void onConnected(int p_left, String p_right)
    {
        if (listener != null)
        {
            listener.onConnected(p_left, p_right);
        }
    }


    @Override
    public void onConnectionStatus(String p_left, int p_right, String p_userName)
    {
        if (listener != null)
        {
            listener.onConnectionStatus(p_left, p_right, p_userName);
        }
    }


    @Override
    public void onDisconnected(int p_left, String p_right)
    {
        if (listener != null)
        {
            listener.onDisconnected(p_left, p_right);
        }
    }


    @Override
    public void onEndTransfer()
    {
        if (listener != null)
        {
            listener.onEndTransfer();
        }
    }


    @Override
    public void onError(int p_left, String p_right)
    {
        if (listener != null)
        {
            listener.onError(p_left, p_right);
        }
    }


    @Override
    public void onLog(int p_positiveCount, String p_negativeCount, String p_positiveText)
    {
        if (listener != null)
        {
            listener.onLog(p_positiveCount, p_negativeCount, p_positiveText);
        }
    }


    /**
     * The byte and boolean arrays are handed on by reference, so the listener sees the very
     * objects the client passed in.
     */
    @Override
    public void onServerCertificate(byte[] p_oldPassword, String p_newPassword, String p_clientSalt, String p_serverSig, boolean[] p_proofData)
    {
        if (listener != null)
        {
            listener.onServerCertificate(p_oldPassword, p_newPassword, p_clientSalt, p_serverSig, p_proofData);
        }
    }


    @Override
    public void onTlsStatus(String p_reason)
    {
        if (listener != null)
        {
            listener.onTlsStatus(p_reason);
        }
    }


    @Override
    public void onStartTransfer()
    {
        if (listener != null)
        {
            listener.onStartTransfer();
        }
    }


    /**
     * The incoming byte array is forwarded by reference, not copied.
     */
    @Override
    public void onDataIn(long p_deleteTaskName, byte[] p_data)
    {
        if (listener != null)
        {
            listener.onDataIn(p_deleteTaskName, p_data);
        }
    }

}
