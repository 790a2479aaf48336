/*
 * Holds the settings of one database session. Text values such as user, host, password, SSL files
 * and proxy details live in ByteBufferStream fields and are read back as strings, while timeouts,
 * row limits and flags are plain fields. The constructor calls reset, so a new instance and a
 * reset one start from the same values. reset clears each buffer in place instead of replacing it.
 * clone replaces each buffer reference in the copy with what that field's copy() returns.
 */
package ValdeRo;

public class SessionState3 implements Cloneable
{
  /**
   * Each text setting has its own buffer, created once here; reset and clone go through these same
   * fields.
   */
  private ByteBufferStream user = new ByteBufferStream();
  private ByteBufferStream database = new ByteBufferStream();
  private ByteBufferStream schema = new ByteBufferStream();
  private ByteBufferStream address = new ByteBufferStream();
  private ByteBufferStream extra = new ByteBufferStream();
  private ByteBufferStream sessionId = new ByteBufferStream();
  private ByteBufferStream host = new ByteBufferStream();
  private ByteBufferStream port = new ByteBufferStream();

  private ByteBufferStream sslCert = new ByteBufferStream();
  private ByteBufferStream sslKey = new ByteBufferStream();
  private ByteBufferStream sslRoot = new ByteBufferStream();
  private ByteBufferStream proxyHost = new ByteBufferStream();
  private ByteBufferStream proxyUser = new ByteBufferStream();
  private ByteBufferStream proxyPassword = new ByteBufferStream();

  private ByteBufferStream password = new ByteBufferStream();
  private ByteBufferStream token = new ByteBufferStream();
  /**
   * Plain settings; super.clone copies them directly and reset sets them back to zero or false.
   */
  private int loginTimeout;
  private boolean ssl;
  private ByteBufferStream applicationName = new ByteBufferStream();
  private ByteBufferStream clientInfo = new ByteBufferStream();
  private boolean readOnly;
  private long timeoutMillis;
  private int maxRows;
  private ByteBufferStream schemaFilter = new ByteBufferStream();
  private boolean autoCommit;
  private ByteBufferStream searchPath = new ByteBufferStream();
  private int fetchSize;
  private ByteBufferStream options = new ByteBufferStream();

  /**
   * Runs reset so construction and reuse share one definition of the starting state.
   */
  public SessionState3()
  {
    reset();
  }

  public void reset()
  {
    this.loginTimeout = 0;
    this.ssl = false;
    this.readOnly = false;
    this.timeoutMillis = 0L;
    this.maxRows = 0;
    this.autoCommit = false;
    this.fetchSize = 0;

    // Clears the buffers instead of assigning new ones, so the instances created at the field
    // declarations stay in use.
    this.user.clear();
    this.database.clear();
    this.schema.clear();
    this.address.clear();
    this.extra.clear();
    this.sessionId.clear();
    this.host.clear();
    this.port.clear();

    this.sslCert.clear();
    this.sslKey.clear();
    this.sslRoot.clear();
    this.proxyHost.clear();
    this.proxyUser.clear();
    this.proxyPassword.clear();

    this.password.clear();
    this.token.clear();

    this.schemaFilter.clear();
    this.searchPath.clear();
    this.applicationName.clear();
    this.clientInfo.clear();
    this.options.clear();
  }

  /**
   * Each getter reads its buffer through asString at call time, so the value reflects the buffer's
   * current contents.
   */
  public String getUser()
  {
    return this.user.asString(); }

  public String getDatabase() { return this.database.asString(); }

  public String getHost()
  {
    return this.host.asString(); }

  public String getPassword() { return this.password.asString(); }

  public boolean isSsl()
  {
    return this.ssl; }

  public String getApplicationName() { return this.applicationName.asString(); }

  public String getClientInfo()
  {
    return this.clientInfo.asString();
  }

  /**
   * super.clone copies the seven primitive settings and leaves the buffer fields pointing at the
   * original's objects; the lines below replace all 21 of them. Because the class implements
   * Cloneable, super.clone does not throw here.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    SessionState3 copy = (SessionState3) super.clone();
    copy.user = user.copy();
    copy.database = database.copy();
    copy.schema = schema.copy();
    copy.address = address.copy();
    copy.extra = extra.copy();
    copy.sessionId = sessionId.copy();
    copy.host = host.copy();
    copy.port = port.copy();
    copy.sslCert = sslCert.copy();
    copy.sslKey = sslKey.copy();
    copy.sslRoot = sslRoot.copy();
    copy.proxyHost = proxyHost.copy();
    copy.proxyUser = proxyUser.copy();
    copy.proxyPassword = proxyPassword.copy();
    copy.password = password.copy();
    copy.token = token.copy();
    copy.applicationName = applicationName.copy();
    copy.clientInfo = clientInfo.copy();
    copy.schemaFilter = schemaFilter.copy();
    copy.searchPath = searchPath.copy();
    copy.options = options.copy();
    return copy;
  }
}
