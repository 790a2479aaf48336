package ValdeRo;

/**
* Forward Ssh instance events.
*
*/

public class SshClient extends SshClientBase implements SshSessionListener
{

  /**
  * The session instance.
  */
  private SshSession       session             = null;
  /**
  * The listener instance.
  */
  private TraceSink2 listener           = null;



  /**
  * Constructor.
  */
  public SshClient()
  {
    this(null);
  }

  /**
  * Constructor.
  *
  * @param  listener        Listener instance.
  */
  public SshClient(TraceSink2 listener)
  {
    this(listener, null);
  }

  /**
  * Constructor: a client on this session engine.
  *
  * @param  session         Session engine.
  * @param  context         Context instance.
  */
  public SshClient(SshSession session, Object context)
  {
    this.session = session;
    attach(session);
  }

  /**
  * Constructor: the engine of an SSH client component ({@link SshSessionAdapter}), on its own
  * session engine set up as the constructor below sets it up. The component's events are the
  * ones it forwards; this engine fires the driver's (TraceSink2) events only.
  *
  * @param  events          The component.
  * @param  context         Context instance.
  */
  public SshClient(SshEventHandler events, Object context)
  {
    this((TraceSink2) null, context);
  }

  /**
  * Constructor: the engine of the SSH client component {@link SshSessionCallbacks}, as above.
  *
  * @param  events          The component.
  * @param  context         Context instance.
  */
  public SshClient(SshEventSink events, Object context)
  {
    this((TraceSink2) null, context);
  }

  /**
  * Constructor.
  *
  * @param  listener        Listener instance.
  * @param  context         Context instance.
  */
  public SshClient(TraceSink2 listener, Object context)
  {
    this.listener = listener;

    try
    {
      session = new SshSession(this,
        context == null ? this : context);

      session.configuring = true;
              session.setStrictMode(false);
        session.setRetryCount(0);
        session.setAuthType(2);
        ((SshSessionBase) session).setCompression("none,zlib");
        ((SshSessionBase) session).setCiphers("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
        ((SshSessionBase) session).setServerVersion("");
        ((SshSessionBase) session).setKeyExchanges("curve25519-sha256,curve25519-sha256@libssh.org,diffie-hellman-group-exchange-sha256,diffie-hellman-group14-sha256,diffie-hellman-group16-sha512,diffie-hellman-group18-sha512,ecdh-sha2-nistp256,ecdh-sha2-nistp384,ecdh-sha2-nistp521,diffie-hellman-group-exchange-sha1,diffie-hellman-group14-sha1,diffie-hellman-group1-sha1,gss-group14-sha256,gss-group16-sha512,gss-nistp256-sha256,gss-curve25519-sha256,gss-group14-sha1,gss-gex-sha1");
        ((SshSessionBase) session).setMacs("hmac-sha2-256,hmac-sha2-512,hmac-sha1,hmac-md5,hmac-ripemd160,hmac-sha1-96,hmac-md5-96,hmac-sha2-256-96,hmac-sha2-512-96,hmac-ripemd160-96,hmac-sha2-256-etm@openssh.com,hmac-sha2-512-etm@openssh.com,hmac-sha2-256-96-etm@openssh.com,hmac-sha2-512-96-etm@openssh.com,umac-64@openssh.com,umac-64-etm@openssh.com,umac-128@openssh.com,umac-128-etm@openssh.com");
        session.setIdentityFile("");
        ((SshSessionBase) session).setPort(22);
        ((SshSessionBase) session).setPublicKeyAlgorithms("ssh-ed25519,ecdsa-sha2-nistp256,ecdsa-sha2-nistp384,ecdsa-sha2-nistp521,rsa-sha2-256,rsa-sha2-512,ssh-rsa,ssh-ed448,ssh-dss,x509v3-sign-rsa,x509v3-sign-dss");
        session.setLoginPrompt("");
        session.setConnectTimeout(60);
    }

    catch (AsnException ae) {}

    session.configuring = false;
  }

    /**
    * Checks whether the session is connected.
    * @return boolean

    */
    public boolean isConnected()
    {
        return session.isConnected();
    }

    /**
    * setSocketTimeout executed.
    * @param timeout int

    */
    public void setSocketTimeout( int timeout)
    {
        try
        {
            session.getConnectionSettings().setSocketTimeout(timeout);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setUsername executed.
    * @param username String

    */
    public void setUsername( String username)
    {
        try
        {
            session.getConnectionSettings().setUsername(username);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setPrivateKey executed.
    * @param keyPath String

    */
    public void setPrivateKey( String keyPath)
    {
        try
        {
            session.getConnectionSettings().setPrivateKey(keyPath);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setLocalPort executed.
    * @param port int

    */
    public void setLocalPort( int port)
    {
        try
        {
            session.getConnectionSettings().setLocalPort(port);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setHostname executed.
    * @param hostname String

    */
    public void setHostname( String hostname)
    {
        try
        {
            session.getConnectionSettings().setHostname(hostname);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setAuthenticationType executed.
    * @param type int

    */
    public void setAuthenticationType( int type)
    {
        try
        {
            session.setAuthType(type);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setAuthenticationTypeByName executed.
    * @param type String

    */
    public void setAuthenticationTypeByName( String type)
    {
        try
        {
            if ( type == null )
            {
                throw new AsnException("The Enum string value can't be null.");
            }

            if ( type.equalsIgnoreCase("NONE") )
            {
                setAuthenticationType(0);
            }
            else if ( type.equalsIgnoreCase("MULTI_FACTOR") )
            {
                setAuthenticationType(1);
            }
            else if ( type.equalsIgnoreCase("PASSWORD") )
            {
                setAuthenticationType(2);
            }
            else if ( type.equalsIgnoreCase("PUBLIC_KEY") )
            {
                setAuthenticationType(3);
            }
            else if ( type.equalsIgnoreCase("KEYBOARD_INTERACTIVE") )
            {
                setAuthenticationType(4);
            }
            else if ( type.equalsIgnoreCase("GSSAPIWITH_MIC") )
            {
                setAuthenticationType(5);
            }
            else if ( type.equalsIgnoreCase("GSSAPIKEYEX") )
            {
                setAuthenticationType(6);
            }
            else if ( type.equalsIgnoreCase("CUSTOM") )
            {
                setAuthenticationType(99);
            }
            else
            {
                throw new AsnException("The Enum string value '" + type + "' is invalid.");
            }
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * addCredential executed.
    * @param authType int
    * @param temp String
    * @param username String
    * @param password String

    */
    public void addCredential( int authType, String temp, String username, String password)
    {
        try
        {
            ((SshSessionBase) session).addCredential(new SshCredential(authType, temp, username, password));
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setServerVersion executed.
    * @param serverVersion String

    */
    public void setServerVersion( String serverVersion)
    {
        try
        {
            ((SshSessionBase) session).setServerVersion(serverVersion);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setIdentityFile executed.
    * @param identityFile String

    */
    public void setIdentityFile( String identityFile)
    {
        try
        {
            session.setIdentityFile(identityFile);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setPort executed.
    * @param port int

    */
    public void setPort( int port)
    {
        try
        {
            ((SshSessionBase) session).setPort(port);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setLoginPrompt executed.
    * @param loginPrompt String

    */
    public void setLoginPrompt( String loginPrompt)
    {
        try
        {
            session.setLoginPrompt(loginPrompt);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setConnectTimeout executed.
    * @param value int

    */
    public void setConnectTimeout( int value)
    {
        try
        {
            session.setConnectTimeout(value);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * setHostKeyAlgorithms executed.
    * @param value String

    */
    public void setHostKeyAlgorithms( String value)
    {
        try
        {
            ((SshSessionBase) session).setHostKeyAlgorithms(value);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * getProperty executed.
    * @param args String

    * @return String
    */
    public String getProperty( String args)
    {
        try
        {
            return session.getProperty(args);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

    /**
    * Opens the session.

    */
    public void connect()
    {
        try
        {
            session.open();
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }

    }

    /**
    * Closes the session.

    */
    public void disconnect()
    {
        try
        {
            session.close();
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

    /**
    * Runs a command on the session.
    * @return String

    */
    public String executeCommand( String command, int timeout, String terminator, int maxResponseSize)
    {
        try
        {
            return session.runCommand(command, timeout, terminator, maxResponseSize);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

    /**
    * Sends a part of a byte array through the session.

    */
    public void sendBytes( String command, byte[] data, int timestamp, int maxResponseSize)
    {
        try
        {
            ((SshSessionBase) session).sendBytes(command, data, timestamp, maxResponseSize);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

    /**
    * Sends a byte array through the session.

    */
    public void sendFile( String command, byte[] data)
    {
        try
        {
            ((SshSessionBase) session).sendFile(command, data);
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

    /**
    * Resets the session state.

    */
    public void reset()
    {
        try
        {
            session.resetState();
        }
        catch (AsnException ae)
        {
            throw new SqlConnectionException(ae);
        }
    }

  /**
  * Record code.
  *
  * @param count        Count value.
  * @param result       Result string.
  */

  @Override
  public void recordCode(int count, String result)
  {
    if (listener != null)
      listener.recordCode(count, result);
  }

  /**
  * Record entry.
  *
  * @param result       Result string.
  * @param count        Count value.
  * @param label        Label string.
  */

  @Override
  public void recordEntry(String result, int count, String label)
  {
    if (listener != null)
      listener.recordEntry(result, count, label);
  }


  /**
  * Record warning.
  *
  * @param count        Count value.
  * @param label        Label string.
  */

  @Override
  public void recordWarning(int count, String label)
  {
    if (listener != null)
      listener.recordWarning(count, label);
  }


  /**
  * Record error.
  *
  * @param count        Count value
  * @param result       Result string.
  */

  @Override
  public void recordError(int count, String result)
  {
    if (listener != null)
      listener.recordError(count, result);
  }

  /**
  * Record detail.
  *
  * @param count        Count value
  * @param result       Result string.
  * @param data         Data string.
  */

  @Override
  public void recordDetail(int count, String result, String data)
  {
    if (listener != null)
      listener.recordDetail(count, result, data);
  }

  /**
  * Emit a message.
  *
  * @param    status        Status value.
  */

  @Override
  public void emitMessage(String status)
  {
    if (listener != null)
      listener.emitMessage(status);
  }

  /**
  * Write blob.
  *
  * @param data         Data string.
  * @param output       Output data.
  * @param encrypt      Encryption flag.
  */

  @Override
  public void writeBlob(String data, byte[] output, boolean encrypt)
  {
    if (listener != null)
      listener.writeBlob(data, output, encrypt);
  }

  /**
  * Start a new section.
  *
  * @param    name          Name of the section.
  */

  @Override
  public void startSection(String name)
  {
    if (listener != null)
      listener.startSection(name);
  }

  /**
  * End a section.
  *
  * @param    name          Name of the section.
  */

  @Override
  public void endSection(String name)
  {
    if (listener != null)
      listener.endSection(name);
  }

  /**
  * Remove a node.
  *
  * @param    name          Name of the node.
  */

  @Override
  public void removeNode(String name)
  {
    if (listener != null)
      listener.removeNode(name);
  }

  /**
  * Write a file.
  *
  * @param name         Name of the file.
  * @param input        Input Path
  * @param data         File bytes.
  * @param publish      Status of the file.
  */

  @Override
  public void writeFile(String name, String input, byte[] data, boolean[] publish)
  {
    if (listener != null)
      listener.writeFile(name, input, data, publish);

  }

  /**
  * Replace file.
  *
  * @param name         Original file name.
  * @param alias        Alias name for the file.
  * @param data         Input bytes.
  * @param encrypted    Encryption status of the file.
  */

  @Override
  public void replaceFile(String name, String alias, byte[] data, boolean[] encrypted)
  {
    if (listener != null)
      listener.replaceFile(name, alias, data, encrypted);
  }

  /**
  * Write a record.
  *
  * @param origin       Name of the origin file
  * @param group        Group
  * @param data         Blob data.
  */

  @Override
  public void writeRecord(String origin, String group, byte[] data)
  {
    if (listener != null)
      listener.writeRecord(origin, group, data);
  }

  /**
  * Write a list.
  *
  * @param items        List of strings.
  */

  @Override
  public void writeList(String[] items)
  {
    if (listener != null)
      listener.writeList(items);
  }

  /**
  * Write a header.
  *
  * @param originalName   Name of the header file.
  * @param aliasName      Alias name of the file.
  * @param job            Name of the job.
  * @param values         Header values.
  * @param enabled        Header flag.
  */

  @Override
  public void writeHeader(String originalName, String aliasName, String job,
      String[] values, boolean enabled)
  {
    if (listener != null)
      listener.writeHeader(originalName, aliasName, job, values, enabled);
  }

  /**
  * Write a record.
  *
  * @param data         Record data.
  * @param password     Password of the user.
  * @param passVar      Type of the password variable.
  * @param job          Name of the job.
  * @param user         User name.
  * @param time         Time of operation.
  * @param settings     Settings arguments.
  */

  @Override
  public void writeFullRecord(byte[] data, String password, String passVar,
      String job, String user, String time, boolean[] settings)
  {
    if (listener != null)
      listener.writeFullRecord(data, password, passVar, job, user, time, settings);
  }

  @Override
  public void removeNodeEntry(String entry)
  {
    if (listener != null)
      listener.removeEntry(entry);
  }

}
