package ValdeRo;

/**
 An abstract stream which buffers incoming and outgoing data and pauses sending or
 delivery while the underlying transport reports that it would block.
 */
abstract class BufferedStream extends TransportStream
{
    private ByteBuffer2
        inBuffer = new ByteBuffer2(),
        outBuffer = new ByteBuffer2();

    private int bufferLimit = 0x1000000; // 16MB
    /**
     Set the buffer limit (in bytes). Writing is reported as possible while the outgoing
     buffer is below the limit, and the reader is paused while the incoming buffer exceeds it.
     */
    public void setBufferLimit (int value)
    {
        this.bufferLimit = value;
    }

    private int timeout = 60;
    @Override
    public int getTimeout ()
    {
        return timeout;
    }

    @Override
    public void setTimeout (int value)
    {
        this.timeout = value;
    }

    private boolean flushing = false;
    private boolean sendEnabled = true;
    public void setSendEnabled (boolean val)
    {
        this.sendEnabled = val;
    }

    private boolean receiveEnabled = true;
    public void setReceiveEnabled (boolean val)
    {
        synchronized (this.lock)
        {
            this.receiveEnabled = val;
        }
    }

    private void appendOutgoing (byte[] data)
    {
        synchronized (this.outBuffer)
        {
            this.outBuffer.appendBytes(data);
        }
    }

    private void appendIncoming (byte[] data)
    {
        synchronized (this.inBuffer)
        {
            this.inBuffer.appendBytes(data);
        }
    }

    /**
     Create a new instance of BufferedStream. Both arguments are passed to the base stream.
     */
    public BufferedStream (Object parent, Object lock)
    {
        super(parent, lock);
    }

    private int state = 0;

    /**
     Set whether the stream is marked active.
     */
    public void setActive (boolean value)
    {
        if (value) this.state = 1;
        else this.state = 0;
    }

    /**
     Check whether the stream is marked active.
     */
    public boolean isActive ()
    {
        return state == 1;
    }

    /**
     Number of buffered incoming bytes to drop when delivery would block.
     */
    protected int getDiscardLength ()
    {
        return 0;
    }

    /**
     Attempt to flush the outgoing buffer to the base stream.
     */
    protected void flushOutgoing ()
    {
        if (this.flushing) return; // prevent re-entry
        if (!this.isOpen() || !this.sendEnabled) return; // not open or blocked
        this.flushing = true; //we're now flushing
        byte[] outBytes;
        synchronized (this.outBuffer)
        {
            outBytes = this.outBuffer.toByteArray();
        } // copy outgoing data for just one pass through the buffer
        int length = outBytes.length; // number of bytes to drop from the buffer
        try
        {
            if ((outBytes != null) && (outBytes.length > 0))
                send(outBytes); //perform the actual flush
        }
        catch (AsnException ex)
        {
            if (ex.getErrorCode() != 135) throw ex; // anything but "would block"
            this.sendEnabled = false; // pause sends until restarted
            length = this.getBytesSent();
        }
        finally
        {
            this.flushing = false;
        }
        synchronized (this.outBuffer)
        {
            if (length == this.outBuffer.length()) // no other writes happened concurrently
                this.outBuffer.clear();
            else
                this.outBuffer.remove(0, length);
        }
        this.setWritable(this.outBuffer.length() < this.bufferLimit);
    }

    /**
     Attempt to deliver the incoming buffer.
     */
    protected void processIncoming ()
    {
        if (!this.receiveEnabled) return; // not applying for this round
        byte[] inBytes;
        int offset = 0;
        synchronized (this.inBuffer)
        {
            inBytes = this.inBuffer.toByteArray();
            offset = inBytes.length;
        }
        try
        {
            if ((inBytes != null) && (inBytes.length > 0))
                this.deliverIncoming(inBytes);
        }
        catch (AsnException ex)
        {
            if (ex.getErrorCode() == 135) // would block
                this.receiveEnabled = false;
            else throw ex;
            offset = this.getDiscardLength();
        }
        synchronized (this.inBuffer)
        {
            this.inBuffer.remove(0, offset);
        }

        if (this.inBuffer.length() < this.bufferLimit) // incoming buffer back within limits
            if (this.isOpen() && !this.isReading())
                this.setReading(true); // resume the reader
    }

    /**
     Process inbound and outbound buffers in a balanced manner.
     */
    public void processBuffers ()
    {
        if (this.outBuffer.length() > this.inBuffer.length())
        {
            this.flushOutgoing();
            this.processIncoming();
        }
        else
        {
            this.processIncoming();
            this.flushOutgoing();
        }
    }

    /**
     Queue some outgoing data for the stream while it is open or connecting.
     */
    public void write (byte[] bytes)
    {
        if (isOpen() || isConnecting())
        {
            appendOutgoing(bytes);
            setWritable(outBuffer.length() < bufferLimit);
        }
    }

    /**
     Get a value indicating whether any data is waiting to be written to the socket.
     */
    public boolean isOutboundEmpty ()
    {
        return (this.outBuffer.length() == 0);
    }

    /**
     Get a value indicating whether any data is waiting to be read from the socket.
     */
    public boolean isInboundEmpty ()
    {
        return (this.inBuffer.length() == 0);
    }

    /**
     Buffers received data, pausing the reader when the inbound buffer exceeds the limit.
     */
    @Override
    public void onDataReceived (byte[] buffer, boolean close)
    {
        appendIncoming(buffer);
        if (inBuffer.length() > bufferLimit)
        {
            if (isOpen() && isReading())
                setReading(false); // stop the reader
        }
        super.onDataReceived(buffer, close);
    }

    /**
     Re-enables sending before restarting the base stream.
     */
    @Override
    public void restart ()
    {
        setSendEnabled(true);
        super.restart();
    }

    protected abstract void setWritable (boolean value);

    protected abstract void deliverIncoming (byte[] buffer);

    @Override
    void onTick (int t) throws AsnException {
        super.onTick(t);
        processBuffers();
    }
}
