/*
 * Frames outgoing data with a two-byte length prefix and writes it through the transport. When
 * unconnected, it first sends the two configured headers; when the configured application or
 * protocol code differs from the current one, it switches control first. Incoming chunks are
 * appended to a buffer keyed by the current application and protocol code until a whole frame is
 * there, which is handed to config.deliver. Status, name and data callbacks reach the listener
 * only when the data source implements ChannelListener.
 */
package ValdeRo;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Sends data framed with a two-byte length prefix and reassembles received frames
 * per application and protocol code.
 */
class ControlChannel extends TransportChannel implements ControlEndpoint {
    private ChannelConfig config = null;
    private ChannelListener listener = null;
    /**
     * Keyed "application:protocolCode", each value holds received bytes not yet delivered;
     * setActive replaces the table, dropping any partial frames.
     */
    private Hashtable pendingMessages = new Hashtable();
    private boolean active = false;

    /**
     * @param dataSource   receives the callbacks when it is a ChannelListener.
     * @param stateObserver passed to the transport.
     * @param config  control channel configuration.
     */
    public ControlChannel( Object dataSource, Object stateObserver, ChannelConfig config)
    {
        super( null, stateObserver);
        this.config = config;

        // Any other dataSource leaves listener null, so onStatus, onName and onData then do
        // nothing.
        if ( dataSource instanceof ChannelListener)
            listener = (ChannelListener) dataSource;

        if ( config.getMode() == 2)
            setStateless( true);
    }

    @Override
    public boolean isActive()
    {
        return active;
    }
    @Override
    public void setActive( boolean includeAppData)
    {
        // Fails only when already active and asked to include app data; setActive(false) always
        // proceeds and clears active.
        if ( isActive() && includeAppData)
            throw new AsnException( 104, "Control is already Active.");

        sendCommand( config.getCommandCode());
        this.active = includeAppData;
        // A fresh table keeps bytes buffered before this call from joining later frames.
        pendingMessages = new Hashtable();
    }

    @Override
    public void send( byte[] data)
        throws AsnException
    {
        if ((data==null)||(data.length==0))
            return;
        //
        int messageLength = data.length;
        String application;
        int protocolCode;
        application = config.getApplication();
        protocolCode =  config.getProtocolCode();
        // Example: 300 data bytes become a 302-byte buffer, the length prefix then the data, and
        // messageLength grows to 302 so the write covers the prefix.
        byte[] buffer = ByteUtils.concat( ByteUtils.toBytes( (long) messageLength, 2), data);
        messageLength  = messageLength + 2;
        setPosition(0);
        //
        if ( isConnected() )
        {
            // Control is re-sent only when the configured pair differs from the current one;
            // otherwise the frame goes out on the existing pair.
            boolean renovate = ( !( getApplication().equals( application ) ) || ( getProtocolCode() != protocolCode ) );
            if ( renovate)
            {
                // The old pair is closed with a false flag before switching, then the new pair is
                // opened with true.
                sendControl(false);

                setApplication( application );
                setProtocolCode( protocolCode);
                sendControl(true);
            }
        }
        else
        {
            // Unconnected order: both headers, then the pair is set and control opened, and only
            // then the frame is written.
            sendHeader( config.getFirstHeader());
            sendHeader( config.getSecondHeader());

            setApplication( application );
            setProtocolCode( protocolCode );
            sendControl(true);
        }
        write(buffer, 0, messageLength);
    }

    /**
     * @param active
     */
    private void sendControl( boolean active)
    {
        // Each control message is command 0x3c, the flag, then the configured command code.
        sendCommand( 0x3c);
        sendFlag( active);
        sendCommand( config.getCommandCode());
    }
    /**
     * @param data
     * @param string1
     * @param i
     */
    private void bufferChunk( byte[] data, String string1, int i)
    {
        String Key = string1 + ":" + i;
        ByteBuffer2 bbEncAdapter = null;
        if ( !pendingMessages.containsKey(Key) )
        {
            bbEncAdapter = new ByteBuffer2();
            TableUtil.put( pendingMessages, Key, bbEncAdapter);
        } else
        {
            bbEncAdapter = (ByteBuffer2) TableUtil.get( pendingMessages, Key);
        }
        bbEncAdapter.append( data );
        // The first two buffered bytes give the frame length: a 7-byte buffer whose prefix reads 5
        // holds a full frame (7 >= 5 + 2), so bytes 2 to 6 are delivered and removed.
        int limit = ByteUtils.readInt( bbEncAdapter.getBytes(), 0, 2);
        // Is Message available?
        if ( bbEncAdapter.size() >= limit + 2 )
        {
            // return message to handler
            config.deliver( Arrays.copyOfRange( bbEncAdapter.getBytes(), 2, limit + 2), string1, i);
            // Only one frame is delivered per chunk; bytes of a following frame stay buffered
            // until the next chunk arrives.
            bbEncAdapter.remove( 0, limit + 2);
            try
            {
                // A failing poll is swallowed, so the frame already delivered and removed stands.
                poll( false, false);
            } catch (AsnException re)
            {
                // ignored
            }
        }
    }
    /**
     * The chunk is filed under the current application and protocol code, so it only joins bytes
     * received while that same pair was current.
     */
    @Override
    public void receive( byte[] abyte0, boolean flag)
    {
        //
        // Insert to Buffer, until message can be send to Message Handler
        //
        bufferChunk( abyte0, getApplication(), getProtocolCode());
    }

    @Override
    public void onStatus( int protocolCode, String protocolName)
    {
        if ( listener!=null)
            listener.onStatus( protocolCode, protocolName);
    }
    @Override
    public void onName( String name)
    {
        //
        if ( listener!=null)
            listener.onNameReceived( this.getPeer(), getProtocolCode(), name);
    }
    @Override
    public void onData( byte[] data, String arg0, String arg1, String arg2, boolean[] isText)
    {
        //
        if ( listener!=null)
            listener.onDataReceived(getApplication(), getProtocolCode(), data, arg0, arg1, arg2, isText);
    }
    @Override
    public void start()
    {
        super.startChannel();
    }
    @Override
    public void stop()
    {
        super.stopChannel();
    }
    @Override
    public void reset()
    {
        super.resetChannel();
    }
}
