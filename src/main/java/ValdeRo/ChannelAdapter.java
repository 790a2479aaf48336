/*
 * Adapts a ChannelSession to the ChannelEvents callbacks and forwards each callback to an optional
 * ChannelListener. The constructor creates the session and applies default settings. execute
 * passes configuration strings through to the session.
 */
package ValdeRo;

public class ChannelAdapter implements ChannelEvents
{
  private ChannelSession session = null;
  private ChannelListener listener = null;

  public ChannelAdapter()
  {
    this(null);
  }

  public ChannelAdapter(ChannelListener listener)
  {
    this(listener, null);
  }

  /**
   * A null owner makes the adapter its own owner when the session is created.
   */
  public ChannelAdapter(ChannelListener listener, Object owner)
  {
    this.listener = listener;

    try
    {
      session = new ChannelSession(this, (owner == null) ? this : owner);
      // The flag is raised only while the default setters run. It is lowered after the try block,
      // whether or not a setter threw.
      session.initializing = true;
      session.setEnabled(false);
      session.setMode(0);
      session.setTimeout(60);
    }
    catch (AsnException ex)
    {
    }

    session.initializing = false;
  }

  /**
   * The session reports failures as AsnException, which this method rethrows as an unchecked
   * SqlConnectionException, so callers need no checked handler.
   */
  public String execute(String cmd)
  {
    try
    {
      return session.config(cmd);
    }
    catch (AsnException ex)
    {
      throw new SqlConnectionException(ex);
    }
  }

  @Override
  public void onError(int severity, String message)
  {
    // Every callback forwards its arguments unchanged when a listener was supplied. With no
    // listener the event is dropped.
    if (listener != null) listener.onError(severity, message);
  }

  @Override
  public void onLog(int severity, String message, String production)
  {
    if (listener != null) listener.onLog(severity, message, production);
  }

  @Override
  public void onEntry(int severity, String message, int type, String values, boolean more)
  {
    if (listener != null) listener.onEntry(severity, message, type, values, more);
  }

  @Override
  public void onHostKey(String host, int port, byte[] serverKey, String algorithm, String hostKey, String fingerPrint, boolean[] finished)
  {
    if (listener != null) listener.onHostKey(host, port, serverKey, algorithm, hostKey, fingerPrint, finished);
  }

  @Override
  public void onTransfer(String name, int mode, String length)
  {
    if (listener != null) listener.onTransfer(name, mode, length);
  }
}
