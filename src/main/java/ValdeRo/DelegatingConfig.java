/*
 * Adapts a DatabaseConnection to Settings2. A read returns the connection's quoteIdentifier result
 * for the key, and a boolean read parses that string, with a default.
 */
package ValdeRo;

public class DelegatingConfig
  implements Settings2
{
  private DatabaseConnection delegate;

  public DelegatingConfig(DatabaseConnection connection)
  {
    this.delegate = connection;
  }

  @Override
  public String getString(String key)
  {
    return this.delegate.quoteIdentifier(key);
  }

  @Override
  public boolean getBoolean(String key, boolean defaultValue)
  {
    return StringUtils.toBoolean(getString(key), defaultValue);
  }

  @Override
  public void setString(String key, String value)
  {
    try
    {
      // Any exception from setOption is dropped, so a failed write gives the caller no signal.
      this.delegate.setOption(key, value);
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  public DatabaseConnection getStore()
  {
    return this.delegate;
  }
}
