package ValdeRo;

/**
 * Holds the request and response buffers and the connection
 * options shared by protocol settings.
 */
public class ProtocolSettings extends SettingsBase
{
    private ByteAccumulator requestHeaders = new ByteAccumulator();
    private ByteAccumulator requestBody    = new ByteAccumulator();
    private ByteAccumulator responseHeaders = new ByteAccumulator();
    private int mode;
    private int timeout;
    private int bufferSize;
    private int retryCount;
    private boolean closed;
    /**
     * The owning component, if any
     */
    protected ProtocolComponent target = null;
    /**
     * Whether an empty password is allowed
     */
    private boolean allowEmptyPassword;

    /**
     * Creates a new instance of this class
     */
    public ProtocolSettings(Object target, Object socket)
    {
        super(socket);
        /* Keep the owner if it is a ProtocolComponent */
        if(    ( target instanceof ProtocolComponent)
           ) this.target = (ProtocolComponent) target;
        /* Set defaults */
        this.mode = 0;
        this.timeout = 10000;
        /* 1K */
        this.bufferSize = 1024;
        /* 1 Retry */
        this.retryCount = 1;
        /* Do not allow empty password */
        this.allowEmptyPassword = false;
        /* Clear the request and response buffers */
        resetState( );
    }
    /**
     * Sets the mode
     */
    public void setMode(int val)
    {
        this.mode = val;
    }
    /**
     * Sets the number of retries for a particular operation
     */
    public void setRetryCount(int val)
    {
        this.retryCount = val;
    }
    /**
     * Sets the timeout for this operation
     */
    public void setTimeout(int val)
    {
        this.timeout = val;
    }
    /**
     * Sets the recommended buffer size for this operation
     */
    public void setBufferSize(int val)
    {
        this.bufferSize = val;
    }
    /**
     * Appends a sequence of bytes (1..n elements in bytes array)
     * representing a partial or complete set of request headers
     */
    public void appendRequestHeaders(byte bytes[] )
    {
        requestHeaders.append(bytes);
    }
    /**
     * Appends a sequence of bytes (1..n elements in bytes array)
     * representing a partial or complete request body
     */
    public void appendRequestBody(byte bytes[] )
    {
        requestBody.append(bytes);
    }
    /**
     * Sets this protocol to be in a closed or non-closed state
     */
    public void setClosed(boolean val)
    {
        this.closed = val;
    }
    /**
     * Checks if empty password is allowed
     */
    public boolean isAllowEmptyPassword()
    {
        return this.allowEmptyPassword;
    }
    /**
     * Sets the ability to transmit empty password
     */
    public void setAllowEmptyPassword(boolean val)
    {
        this.allowEmptyPassword = val;
    }

    /**
     * Gets or sets a property by name
     */
    @Override
    protected String handleProperty(PropertyRequest attr ) throws ComponentException
    {
        if( attr.nameEquals(
             "AllowEmptyPassword" )) {
          if( attr.isValueless())
          {
            return "" + isAllowEmptyPassword();
          }
          else
            setAllowEmptyPassword(
                attr.getBoolean( ));
          }
          else
          {
            return super.handleProperty(attr);
          }

        return "";
    }
    /**
     * Resets the state of the streams to specifically prepare this
     * set of objects for a new use, idempotent
     */
    protected  void resetState(
    ) throws ComponentException
    {
        requestHeaders.clear( );
        requestBody.clear( );
        responseHeaders.clear( );
        closed = false;
    }
}
