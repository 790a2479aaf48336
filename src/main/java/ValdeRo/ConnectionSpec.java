/*
 * Holds connection settings: database, host, user, password, region, an expiry number and a secure
 * flag. Only the secure flag has an accessor here.
 */
package ValdeRo;

public class ConnectionSpec extends BaseAsnEncoder
{
  private String user;
  private long expiry;
  private String region;
  private String host;
  private String password;
  private String database;
  private boolean secure;

  public ConnectionSpec(String database, String host, String user, long expiry, String region, String password, boolean secure)
  {
    this.user = user;
    this.expiry = expiry;
    this.region = region;
    this.host = host;
    this.password = password;
    this.database = database;
    this.secure = secure;
  }
  /**
   * The no-argument form uses empty strings, zero expiry and secure set to false.
   */
  public ConnectionSpec() {
    this.user = "";
    this.expiry = 0L;
    this.region = "";
    this.host = "";
    this.password = "";
    this.database = "";
    this.secure = false;
  }

  public boolean isSecure() {
    return this.secure;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
