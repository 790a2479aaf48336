/*
 * Relays SSH event callbacks to an optional listener, dropping events when none was given, and
 * owns an SshConnection created with itself as the event sink. The constructors chain down to the
 * two-argument one, which builds the connection and applies fixed settings; property reads go
 * through that connection and surface failures as connection exceptions.
 */
package ValdeRo;

/**
* Forward Ssh instance events.
*
*/

public class SshEventForwarder implements SshEventListener
{

  /**
  * The session instance.
  */
  private SshConnection       client             = null;
  /**
  * The listener instance.
  */
  private ProtocolWriter4 listener           = null;



  /**
  * Constructor.
  */
  public SshEventForwarder()
  {
    // Chains on with no listener, so every event is dropped.
    this(null);
  }

  /**
  * Constructor.
  *
  * @param  listener        Listener instance.
  */
  public SshEventForwarder(ProtocolWriter4 listener)
  {
    // A null context makes the connection use this object as its context.
    this(listener, null);
  }

  /**
  * Constructor.
  *
  * @param  listener        Listener instance.
  * @param  context         Context instance.
  */
  public SshEventForwarder(ProtocolWriter4 listener, Object context)
  {
    this.listener = listener;

    try
    {
      // Passes this object as the event sink, and also as the context when none is given.
      client = new SshConnection(this,
        context == null ? this : context);

      // The flag is set before the settings and cleared after the try block, including when a
      // setting throws an AsnException.
      client.configuring = true;
      client.setStrictMode(false);
      client.setTimeout(0);
      client.setAutoConnect(false);
      client.setRetryCount(0);
      client.setKeepAlive(false);
    }

    catch (AsnException ae) {}

    client.configuring = false;
  }

  /**
  * Get a property of the session.
  *
  * @param name         Property name.
  *
  * @return             Property value.
  */

  public String getProperty(String name)
  {
    try
    {
      return client.getProperty(name);
    }
    catch (AsnException ae)
    {
      // getProperty declares no checked exception, so SqlConnectionException is unchecked and
      // callers see it as a runtime failure.
      throw new SqlConnectionException(ae);
    }
  }

  @Override
  public void onStatus(String source, boolean value)
  {
    // Each callback forwards its arguments unchanged when a listener is set; array arguments such
    // as accept are passed by reference, so the listener's writes to them reach the caller.
    if (listener != null)
      listener.onStatus(source, value);
  }

  @Override
  public void onConfirm(String source, boolean[] accept)
  {
    if (listener != null)
      listener.onConfirm(source, accept);
  }

  @Override
  public void onError(String source, int code, String description)
  {
    if (listener != null)
      listener.onError(source, code, description);
  }

  @Override
  public void onCodeConfirm(String source, int code, boolean[] accept)
  {
    if (listener != null)
      listener.onCodeConfirm(source, code, accept);
  }

  @Override
  public void onConnected(String source, int code, String description)
  {
    if (listener != null)
      listener.onConnected(source, code, description);
  }

  @Override
  public void onMessage(String message)
  {
    if (listener != null)
      listener.onMessage(message);
  }

  @Override
  public void onDisconnected(String source, int code, String description)
  {
    if (listener != null)
      listener.onDisconnected(source, code, description);
  }

  @Override
  public void onLog(String source, int level, String message, String type)
  {
    if (listener != null)
      listener.onLog(source, level, message, type);
  }

  @Override
  public void onServerKey(String source, byte[] key, String fingerprint, String algorithm,
      String subject, boolean[] accept)
  {
    if (listener != null)
      listener.onServerKey(source, key, fingerprint, algorithm, subject, accept);
  }

  @Override
  public void onPrompt(String source, String name, String instructions, int[] flags,
      String[] prompts, String[] responses, String[] values)
  {
    if (listener != null)
      listener.onPrompt(source, name, instructions, flags, prompts, responses, values);
  }

  @Override
  public void onText(String source, String text)
  {
    if (listener != null)
      listener.onText(source, text);
  }

  @Override
  public void onClose(String source)
  {
    if (listener != null)
      listener.onClose(source);
  }

  @Override
  public void onData(String source, long position, byte[] data)
  {
    if (listener != null)
      listener.onData(source, position, data);
  }

}
