/*
 * Owns one ProtocolEngine and sets it up in the constructor with empty connection settings and a
 * timeout of 60. The bridge passes itself to the engine as the event receiver. sendMessage,
 * sendPacket and encodeText forward to the engine and rethrow AsnException as the unchecked
 * SqlConnectionException. Each event method forwards to the listener given at construction, or
 * does nothing when that listener is null.
 */
package ValdeRo;

/**
 * Wraps a ProtocolEngine and forwards its events to a ProtocolListener.
 */
public class ProtocolBridge implements BridgeEvents
{
    /**
     * The bridge is passed in as the event receiver, so engine events come back through the on*
     * methods below.
     */
    private ProtocolEngine session = null;
    /**
     * May be null; each event method checks it before forwarding.
     */
    private ProtocolListener callback = null;

    public ProtocolBridge()
    {
        // Chains down with a null listener and a null owner.
        this(null);
    }

    public ProtocolBridge(ProtocolListener callback)
    {
        this(callback, null);
    }

    /*
     * owner: If non-null is provided, it will be used as the owner of the engine.
     */
    public ProtocolBridge(ProtocolListener callback, Object owner)
    {
        this.callback = callback;
        // If a setter throws AsnException, the remaining defaults are skipped without an error.
        // The initializing flag is still cleared after the block.
        try {
            // With a null owner, the bridge itself is passed as the owner.
            session = new ProtocolEngine(this, (owner == null)? this : owner);
            session.initializing = true;
            session.setEncrypted(false);
            session.setHost("");
            session.setPort(0);
            session.setUser("");
            session.setCompressed(false);
            session.setPassword("");
            session.setDatabase("");
            session.setFlags(0);
            session.setTimeout(60);
        }
        catch (AsnException ex) { /* ignore */ }

        // Reset
        session.initializing = false; 
    }

    public void sendMessage(String obj)
    {
        try
        {
            // SqlConnectionException needs no throws clause, so engine failures reach callers
            // unchecked.
            session.send(new ProtocolRequest(obj));
        }
        catch (AsnException ex)
        {
            throw new SqlConnectionException(ex);
        }
    }

    public void sendPacket(int property_id, String text_payload, String message_type, String lock_name)
    {
        try
        {
            session.send(new ProtocolRequest(property_id, text_payload, message_type, lock_name));
        }
        catch (AsnException ex)
        {
            throw new SqlConnectionException(ex);
        }
    }

    public String encodeText(String text)
    {
        try
        {
            // Same wrapping as the send methods: AsnException becomes SqlConnectionException.
            return session.encode(text);
        }
        catch (AsnException ex)
        {
            throw new SqlConnectionException(ex);
        }
    }
    
    /**
     * Event arguments are passed on unchanged and the bridge keeps none of them.
     */
    @Override
    public void onStatus(int profiler_id)
    {
        if (this.callback != null)
            this.callback.onStatus(profiler_id);
    }

    @Override
    public void onMessage(int profiler_id, String protocol_version)
    {
        if (this.callback != null)
            this.callback.onMessage(profiler_id, protocol_version);
    }

    @Override
    public void onDetail(int profiler_id, String message, String callback_prefix)
    {
        if (this.callback != null)
            this.callback.onDetail(profiler_id, message, callback_prefix);
    }

    @Override
    public void onProgress(int profiler_id, long frame_start, long frame_counter, int packet_type)
    {
        if (this.callback != null)
            this.callback.onProgress(profiler_id, frame_start, frame_counter, packet_type);
    }

    /**
     * The cacheable array is passed by reference, so the listener writes into the same array it
     * was given.
     */
    @Override
    public void onData(byte[] wire_body, String error, String requestParams, String collection_name, boolean[] cacheable)
    {
        if (this.callback != null)
            this.callback.onData(wire_body, error, requestParams, collection_name, cacheable);
    }

    @Override
    public void onText(String metric_name)
    {
        if (this.callback != null)
            this.callback.onText(metric_name);
    }

    @Override
    public void onFinish(int profiler_id)
    {
        if (this.callback != null)
            this.callback.onFinish(profiler_id);
    }

    /**
     * Forwarded like the other events; client_key is passed on as the same array.
     */
    @Override
    public void onBlock(int property_id, long frame_id, int open_cursor_count, byte[] client_key) {
        if (this.callback != null)
            this.callback.onBlock(property_id, frame_id, open_cursor_count, client_key);
    }
}
