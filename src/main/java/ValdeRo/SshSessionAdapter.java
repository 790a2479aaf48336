/*
 * Adapts an SshClient to the SshEventHandler callbacks. The constructor creates the client with
 * this adapter as its handler and applies fixed settings, execute passes a command string to the
 * client's config method, and every event callback is forwarded to an optional SchemaListener.
 * With no listener, events are dropped.
 */
package ValdeRo;

public class SshSessionAdapter implements SshEventHandler
{
  private SshClient session = null;
  /**
   * When null, every callback does nothing.
   */
  private SchemaListener listener = null;

  public SshSessionAdapter()
  {
    // Equivalent to passing no listener and no owner.
    this(null);
  }

  public SshSessionAdapter(SchemaListener listener)
  {
    this(listener, null);
  }

  public SshSessionAdapter(SchemaListener listener, Object owner)
  {
    this.listener = listener;

    try
    {
      // The adapter itself is passed as the event handler, so the client's events come back to the
      // callbacks below; when no owner is given, the adapter also stands in as owner.
      session = new SshClient(this, (owner == null) ? this : owner);
      // The flag is raised while the settings are applied and lowered after them.
      session.initializing = true;
      session.setEnabled(false);
      session.setMode(0);
      session.setVersion(2);
      ((SshClientBase) session).setCompressionAlgorithms("none,zlib");
      ((SshClientBase) session).setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
      ((SshClientBase) session).setMacAlgorithms("");
      session.setHost("");
      ((SshClientBase) session).setPort(22);
      session.setUser("");
      session.setTimeout(60);
    }
    catch (AsnException ex)
    {
    }

    session.initializing = false;
  }

  public String execute(String cmd)
  {
    try
    {
      // AsnException is rethrown wrapped in SqlConnectionException, which must be unchecked since
      // execute declares no exceptions.
      return session.config(cmd);
    }
    catch (AsnException ex)
    {
      throw new SqlConnectionException(ex);
    }
  }

  @Override
  public void onError(int errorCode, String message)
  {
    // Each callback forwards its arguments unchanged when a listener is set.
    if (listener != null) listener.onError(errorCode, message);
  }

  @Override
  public void onWarning(int errorCode, String message)
  {
    if (listener != null) listener.onWarning(errorCode, message);
  }

  @Override
  public void onNotice(int errorCode, String message)
  {
    if (listener != null) listener.onNotice(errorCode, message);
  }

  @Override
  public void onErrorDetail(int severity, String message, String detail)
  {
    if (listener != null) listener.onErrorDetail(severity, message, detail);
  }

  @Override
  public void onColumnNames(String[] names)
  {
    if (listener != null) listener.onColumnNames(names);
  }

  @Override
  public void onIndex(String schema, String table, String name, String[] columns, boolean isUnique)
  {
    if (listener != null) listener.onIndex(schema, table, name, columns, isUnique);
  }

  @Override
  public void onRowData(byte[] status, String oid, String keyData, String race, String gss, String continueNeeded, boolean[] protocolError)
  {
    if (listener != null) listener.onRowData(status, oid, keyData, race, gss, continueNeeded, protocolError);
  }

  @Override
  public void onMessage(String message)
  {
    if (listener != null) listener.onMessage(message);
  }

  @Override
  public void onBinary(byte[] warning)
  {
    if (listener != null) listener.onBinary(warning);
  }

  @Override
  public void onBinaryEnd(byte[] warning)
  {
    if (listener != null) listener.onBinaryEnd(warning);
  }
}
