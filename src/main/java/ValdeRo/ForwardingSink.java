/*
 * Wraps a TransferClient behind string-based calls and relays its ArchiveListener2 events to an
 * optional TransferListener. The constructor builds the client with this object as event target,
 * applies a fixed set of transfer defaults while the client's initializing flag is set, and clears
 * the flag afterwards. execute, sendPacket and readValue hand their work to the client and rethrow
 * any AsnException wrapped in an unchecked SqlConnectionException. Each event method passes its
 * arguments on unchanged when a listener is set and does nothing otherwise.
 */
package ValdeRo;

public class ForwardingSink implements ArchiveListener2
{


    private TransferClient client = null;
    private TransferListener listener = null;

    public ForwardingSink()
    {
        // Without a listener, every event is dropped.
        this(null);
    }

    public ForwardingSink(TransferListener p_listener)
    {
        this(p_listener, null);
    }

    public ForwardingSink(TransferListener p_listener, Object p_owner)
    {
        super();


        listener = p_listener;

        // An AsnException from any setting is swallowed, and the settings after it are then not
        // applied.
        try
        {
            // When no owner is given, this object also serves as owner.
            client = new TransferClient(this, p_owner == null ? this : p_owner);
            client.initializing = true;

            // Defaults: keep-alive and overwrite off, local port 0, empty local host, remote path
            // and local file, firewall type 0, transfer mode 1, hash algorithm SHA256, start byte
            // 0, 3 retries and timeout 60.
            client.setKeepAlive(false);
            client.setLocalPort(0);
            client.setOverwrite(false);
            client.setLocalHost("");
            client.setFirewallType(0);
            client.setTransferMode(1);
            client.setRemotePath("");
            client.setHashAlgorithm("SHA256");
            client.setStartByte(0);
            client.setRetryCount(3);
            client.setTimeout(60);
            client.setLocalFile("");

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
            // The command text is wrapped in a Command before execution.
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
            // The four arguments reach the Command constructor in the order given.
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
            // The setting name goes to client.config and its string result is returned as is.
            return client.config(p_name);
        }
        catch (AsnException e)
        {
            throw new SqlConnectionException(e);
        }
    }


    @Override
    public void onConnectionStatus(String p_left, int p_right, String p_username)
    {
        if (listener != null)
        {
            listener.onConnectionStatus(p_left, p_right, p_username);
        }
    }


    @Override
    public void onEndTransfer(int p_left)
    {
        if (listener != null)
        {
            listener.onEndTransfer(p_left);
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
    public void onLog(String p_left, String p_username)
    {
        if (listener != null)
        {
            listener.onLog(p_left, p_username);
        }
    }


    @Override
    public void onTransferError(int p_left, String p_right, int p_username)
    {
        if (listener != null)
        {
            listener.onTransferError(p_left, p_right, p_username);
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


    /**
     * The byte and boolean arrays reach the listener as the same objects; nothing is copied here.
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
    public void onStartTransfer(int p_left)
    {
        if (listener != null)
        {
            listener.onStartTransfer(p_left);
        }
    }


    /**
     * The byte array is handed on by reference, not copied.
     */
    @Override
    public void onTransfer(int p_positiveCount, long p_negativeCount, int p_attributeCount, byte[] p_positiveText, boolean p_baAttributes)
    {
        if (listener != null)
        {
            listener.onTransfer(p_positiveCount, p_negativeCount, p_attributeCount, p_positiveText, p_baAttributes);
        }
    }

}
