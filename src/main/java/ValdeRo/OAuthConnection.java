/*
 * Wraps a delegate connection and keeps an access token held in shared settings current before
 * calls are forwarded. Most forwarding methods first call onCall, which runs a credential refresh
 * whenever the token provider is enabled. If the delegate then throws a CredentialException
 * carrying an authentication error, the expiry is forced short and the call is repeated once after
 * another refresh. A refresh reads persisted token data from the credential store and judges its
 * age. Under a store lock it fetches a new or refreshed token through the provider's result-set
 * sources, then writes the persisted keys back, encrypted when configured. A static monitor
 * serializes refreshes across all instances in the process.
 */
package ValdeRo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class OAuthConnection
    extends DelegatingConnection
    implements Callback
{
    /**
     * Monitor for the 50 ms timed waits taken while a lease period runs out in refreshCredentials.
     */
    private static final Object waitLock = new Object();
    public static final Hashtable<String, String> settingsCache = new Hashtable();
    /**
     * Static, so refreshCredentials is serialized across every instance, not just within one
     * connection.
     */
    private static final Object lock = new Object();
    /**
     * Maps each persisted setting name to the result-row field it is filled from. The keys are
     * what serializeSettings writes and the values are the columns applyTokens reads.
     */
    protected Hashtable<String, String> persistKeys;
    /**
     * Private and never reassigned in this class, so store read and write failures always surface
     * as errors.
     */
    private boolean throwOnError = true;
    private boolean encryptCredentials = true;
    private TokenProvider tokenSource = null;
    
    public OAuthConnection(DatabaseConnection database, Connection3 connection, TokenProvider provider)
    {
      super((ConnectionBase) database, connection);
      this.tokenSource = provider;
      // settings is the inherited field, usable only after the super call. A false value still
      // encrypts if an OAuthEncryptKey is set (see writeCredentials).
      this.encryptCredentials = settings.getBoolean("EncryptOAuthSettings", true);
      this.persistKeys = new Hashtable();
      this.persistKeys.put("_persist_credentialstoken", "credentialstoken");
      this.persistKeys.put("_persist_expiresin", "credentialsexpiresin");
      // The timestamp entry maps to itself, so a row column with that name overwrites the
      // timestamp fetchTokens has just recorded.
      this.persistKeys.put("_persist_credentials_timestamp", "_persist_credentials_timestamp");
    }
    
    /**
     * Returns true only for an authentication error while the provider is enabled. An expiry of
     * "1" gives getTokenStatus a lifetime of 1000 ms, and 1000 - elapsed is then always under
     * 10000, so the next status is always Expiring or Expired and the retry refreshes. A false
     * return makes callers rethrow.
     */
    private boolean expireCredentials(CredentialException error)
    {
    if ((ErrorUtils.getAuthenticationError(error) != null) && (this.tokenSource.isEnabled(this.settings)))
      {
        this.settings.set("credentialsexpiresin", (Object) "1");
        return true;
      }
      return false;
    }
    
  @Override
  public boolean isAuthenticated()
      throws Exception
    {
      // Refresh happens before the delegate is touched, so a stale token is replaced up front
      // rather than only after a failure.
      onCall(CallType.CALL_TABLE_META);
      try
      {
      // Without a delegate the connection counts as authenticated.
      return this.delegate != null ? this.delegate.isAuthenticated() : true;
      }
      catch (CredentialException error)
      {
      // Only one retry is made. A second CredentialException propagates from inside the catch
      // block.
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate != null ? this.delegate.isAuthenticated() : true;
        }
        throw error;
      }
    }
    
  @Override
  public void setAutoCommit(boolean autoCommit)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          this.delegate.setAutoCommit(autoCommit);
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_META);
          // The catch is only reached after the delegate was called, so the delegate is non-null
          // here. The same holds for every retry below.
          this.delegate.setAutoCommit(autoCommit);
        } else {
          throw error;
        }
      }
    }
    
  @Override
  public void commit()
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          this.delegate.commit();
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_META);
          this.delegate.commit();
        } else {
          throw error;
        }
      }
    }
    
  @Override
  public void rollback()
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          this.delegate.rollback();
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_META);
          this.delegate.rollback();
        } else {
          throw error;
        }
      }
    }
    
  @Override
  public void close()
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          this.delegate.close();
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_META);
          this.delegate.close();
        } else {
          throw error;
        }
      }
    }

    @Override
    public void setFetchSize(int fetchSize)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          this.delegate.setFetchSize(fetchSize);
      }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
        onCall(CallType.CALL_TABLE_META);
        this.delegate.setFetchSize(fetchSize);
        }
        else {
          throw error;
        }
      }
    }

    
  /**
   * Intentionally empty: nothing is forwarded and no refresh runs.
   */
  @Override
  public void clearSession()
      throws Exception
    {}
    
  @Override
  public CatalogInfo[] getCatalogs()
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
    // Unlike getTables, credential errors here are not retried. An empty array stands in for a
    // missing delegate.
    return this.delegate != null ? this.delegate.getCatalogs() : new CatalogInfo[0];
    }
    
  @Override
  public SchemaInfo[] getSchemas(String catalog)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
    return this.delegate != null ? this.delegate.getSchemas(catalog) : new SchemaInfo[0];
    }
    
  @Override
  public TableInfo[] getTables(String catalog, String schema, String table, String[] types)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getTables(catalog, schema, table, types);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getTables(catalog, schema, table, types);
        }
        else
        {
          throw error;
        }
      }
      // Reached only when there is no delegate.
      return new TableInfo[0];
    }

    
    @Override
    public ColumnSpec[] getColumns(String catalog, String schema, String table, String column)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getColumns(catalog, schema, table, column);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getColumns(catalog, schema, table, column);
        }
        else
        {
          throw error;
        }
      }
      return new ColumnSpec[0];
    }
    
  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table)
      throws Exception
    {
    // Skips onCall, so no refresh runs first, and a missing delegate yields null rather than an
    // empty array. The same applies to getCrossReferences.
    if (this.delegate != null) {
        return this.delegate.getPrimaryKeys(catalog, schema, table);
      }
      return null;
    }
    
  @Override
  public CrossReferenceInfo[] getCrossReferences(String catalog, String schema, String table, int kind)
      throws Exception
    {
    if (this.delegate != null) {
        return this.delegate.getCrossReferences(catalog, schema, table, kind);
      }
      return null;
    }
    
  @Override
  public IndexInfo[] getIndexInfo(String catalog, String schema, String table)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getIndexInfo(catalog, schema, table);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getIndexInfo(catalog, schema, table);
        }
        else
        {
          throw error;
        }
      }
      return new IndexInfo[0];
    }
    
    @Override
    public RoutineInfo[] getProcedures(String catalog, String schema, String name)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getProcedures(catalog, schema, name);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getProcedures(catalog, schema, name);
        }
        else
        {
          throw error;
        }
      }
      return new RoutineInfo[0];
    }
    
    @Override
    public RoutineColumnInfo[] getProcedureColumns(String catalog, String schema, String name)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getProcedureColumns(catalog, schema, name);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getProcedureColumns(catalog, schema, name);
        }
        else
        {
          throw error;
        }
      }
      return new RoutineColumnInfo[0];
    }
    
    @Override
    public RoutineInfo[] getTablePrivileges(String catalog, String schema, String name)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getTablePrivileges(catalog, schema, name);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getTablePrivileges(catalog, schema, name);
        }
        else
        {
          throw error;
        }
      }
      return new RoutineInfo[0];
    }
    
    @Override
    public RoutineColumnInfo[] getVersionColumns(String catalog, String schema, String name)
      throws Exception
    {
      onCall(CallType.CALL_TABLE_META);
      try
      {
      if (this.delegate != null) {
          return this.delegate.getVersionColumns(catalog, schema, name);
        }
      }
      catch (CredentialException error)
      {
        if (expireCredentials(error))
        {
          onCall(CallType.CALL_TABLE_META);
          return this.delegate.getVersionColumns(catalog, schema, name);
        }
        else
        {
          throw error;
        }
      }
      return new RoutineColumnInfo[0];
    }
    
  @Override
  public Connection2 executeQuery(DatabaseConnection2 query, ColumnList parameters, int maxRows)
      throws Exception
    {
    // Data calls report CALL_TABLE_DATA, not the metadata type used above. Any type other than
    // CALL_DISCONNECT still triggers a refresh.
    onCall(CallType.CALL_TABLE_DATA);
    try
    {
    if (this.delegate == null) {
        return null;
      }
      Connection2 result = this.delegate.executeQuery(query, parameters, maxRows);
    // The result is tagged with this wrapper on both the first attempt and the retry. A missing
    // delegate returns null instead of an empty result.
    result.setOwner(this);
      return result;
    }
    catch (CredentialException error)
    {
    if (expireCredentials(error)) {
      onCall(CallType.CALL_TABLE_DATA);
      Connection2 result = this.delegate.executeQuery(query, parameters, maxRows);
      result.setOwner(this);
      return result;
      }
      throw error;
    }
    }
    
  @Override
  public void flushData()
      throws Exception
    {
      onCall(CallType.CALL_TABLE_DATA);
      try
      {
      if (this.delegate != null) {
          this.delegate.flushData();
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          onCall(CallType.CALL_TABLE_DATA);
          this.delegate.flushData();
        } else {
          throw error;
        }
      }
    }
    
  @Override
  public void ensureCredentials()
      throws Exception
    {
      // Calls refreshIfExpired directly, which behaves like onCall for any non-disconnect type.
      refreshIfExpired();
      try
      {
      if (this.delegate != null) {
          this.delegate.ensureCredentials();
        }
      }
      catch (CredentialException error)
      {
      if (expireCredentials(error)) {
          refreshIfExpired();
          this.delegate.ensureCredentials();
        } else {
          throw error;
        }
      }
    }
    
  @Override
  public void disconnect()
      throws Exception
    {
    // No refresh and no retry, so disconnecting never fetches a token.
    if (this.delegate != null) {
        this.delegate.disconnect();
      }
    }
    
  public void refreshIfExpired()
      throws Exception
    {
    if (needsRefresh()) {
        refreshCredentials();
      }
    }
    
  @Override
  public void accept(Object value)
      throws Exception
    {
      // The base class handles the value first. A refresh then runs whenever the provider is
      // enabled, so newly accepted settings are acted on at once.
      super.accept(value);
    if (this.tokenSource.isEnabled(this.settings)) {
        refreshCredentials();
      }
    }
    
  public void onCall(int callType)
      throws Exception
    {
    // CALL_DISCONNECT never refreshes. Every other type refreshes whenever the provider is
    // enabled, even if the token is still fresh; refreshCredentials decides whether a fetch is
    // actually needed.
    if ((callType != CallType.CALL_DISCONNECT) && (needsRefresh())) {
        refreshCredentials();
      }
    }
    
  protected boolean needsRefresh()
      throws Exception
    {
    // Depends only on whether the provider is enabled, not on token age. Subclasses may override
    // it.
    return this.tokenSource.isEnabled(this.settings);
    }
    
  private void readCredentials(CredentialStore store)
      throws Exception
    {
    // Does nothing without a store or without a "credentials" entry in it.
    if ((store != null) && (store.contains("credentials")))
      {
        String content = null;
        try
        {
        long start = System.currentTimeMillis();
        content = store.read("credentials");
        long end = System.currentTimeMillis();
        this.settings.log(4, LogCategory.AUTH, "readToken operation took {0} ms", new Object[] { Long.valueOf(end - start) });
        }
        catch (Exception ex)
        {
        // With throwOnError false, content stays null and nothing below is applied.
        if (this.throwOnError) {
            throw ErrorBuilder.create(ProtocolCategory.CORE, ex, "An error was encountered when reading the credentials file: [{0}]", new Object[] { StringUtils.getMessage(ex) });
          }
        }

      if (!StringUtils.isNullOrEmpty(content))
        {
        // Every decrypted pair is copied into settings, so the persisted _persist_* values replace
        // the in-memory ones, including the timestamp.
        Hashtable values = DelegatingLink.decryptSettings(content, getSetting("OAuthEncryptKey"), new String[1]);
          Enumeration keys = values.keys();
          Object token;
        while (keys.hasMoreElements())
          {
        String key = (String)keys.nextElement();
        this.settings.set(key, values.get(key));
          }
          token = getSetting("_persist_credentialstoken");
        if (((String)token).length() > 0)
          {
            // The token holds semicolon-separated name=value pairs, split at the first '='. For
            // example, "a=1;b=x=y" sets a to "1" and b to "x=y".
            for (String entry : StringUtils.split((String)token, true, ';'))
            {
              String name = entry.substring(0, entry.indexOf('='));
              String value = entry.substring(entry.indexOf('=') + 1);
        this.settings.set(name, (Object) value);
            }
          }
        }
      }
    }
    
  private void writeCredentials(CredentialStore store)
      throws Exception
    {
    if ((store != null) && (store.contains("credentials")))
      {
        String encryptKey = getSetting("OAuthEncryptKey");
        SettingsCipher cipher = null;
    // A non-empty key forces encryption even when EncryptOAuthSettings is false.
    if ((this.encryptCredentials) || (!StringUtils.isNullOrEmpty(encryptKey))) {
          cipher = DelegatingLink.createCipher("AES256PKNEW", encryptKey);
        }
        String content = serializeSettings();
    if (cipher != null) {
          try
          {
        // Stored form is "encrypted:" + header + ":" + ciphertext. The finally block disposes the
        // cipher even if encrypt throws.
        content = "encrypted:" + cipher.getHeader() + ":" + cipher.encrypt(content);
      }
      finally
          {
        cipher.dispose();
          }
        }
        try
        {
      // When none of the persisted keys has a value, content is empty and the store is left as it
      // was.
      if (content.length() > 0)
          {
        long start = System.currentTimeMillis();
        store.write("credentials", content);
        long end = System.currentTimeMillis();
        this.settings.log(4, LogCategory.AUTH, "writeToken operation took {0} ms", new Object[] { Long.valueOf(end - start) });
          }
        }
        catch (Exception ex)
        {
      if (this.throwOnError) {
          throw ErrorBuilder.create(ProtocolCategory.CORE, ex, "An error was encountered when writing the credentials file to disk: [{0}]", new Object[] { StringUtils.getMessage(ex) });
        }
      }
      }
    }
    
  private String serializeSettings()
    {
      StringBuilder builder = new StringBuilder();
    // Falls back to "\r\n" when the property is unavailable.
    String lineSeparator = StringUtils.getProperty("line.separator", "\r\n");
      Enumeration keys = this.persistKeys.keys();
    // Writes one "key=value" line per non-empty persisted key, e.g. "_persist_expiresin=3600".
    // Line order follows Hashtable enumeration, not insertion order.
    while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
      if (!StringUtils.isNullOrEmpty(getSetting(key))) {
          builder.append(key).append("=").append(getSetting(key)).append(lineSeparator);
        }
      }
      Object result = builder.toString();
      return (String)result;
    }
    
  public void refreshCredentials()
      throws Exception
    {
    synchronized (lock)
      {
      CredentialStore store = this.settings.getCredentialStore();
        // Reading before locking picks up a token another process has already refreshed, so a
        // still-valid token needs no lock at all.
        readCredentials(store);
        TokenStatus status = getTokenStatus();
    if (status != TokenStatus.Valid)
        {
      if ((store != null) && (store.contains("credentials")))
          {
        // The lock timeout setting is in seconds and is converted to milliseconds here.
        int lockTimeout = this.settings.getLockTimeout() * 1000;
        // Lease time in milliseconds, default 2000. A value of zero or less disables the wait
        // below.
        int leaseTime = StringUtils.toInt(getSetting("CredentialFileLeaseTime"), 2000);
          
      long start = System.currentTimeMillis();
          store.acquireLock("credentials", lockTimeout);
          long end = System.currentTimeMillis();
          this.settings.log(4, LogCategory.AUTH, "acquireLock operation took {0} ms", new Object[] { Long.valueOf(end - start) });
          try
          {
        // Re-read under the lock, because the previous holder may have written a fresh token while
        // this call waited.
        readCredentials(store);
            status = getTokenStatus();
        // An Expiring or Unknown token gets the full lease period, polled in 50 ms steps with the
        // store lock held, before any fetch is attempted.
        if (((status == TokenStatus.Expiring) || (status == TokenStatus.Unknown)) && (leaseTime > 0))
            {
          long waitStart = System.currentTimeMillis();
              while (System.currentTimeMillis() - waitStart < leaseTime) {
                StringUtils.waitOn(waitLock, 50, true);
              }
            }
            if (status != TokenStatus.Valid) {
              handleStatus(status, store);
            }
          }
          finally
          {
            // Runs even if fetching or writing throws, so the store lock is never left held by a
            // failed refresh.
            long releaseStart = System.currentTimeMillis();
            store.releaseLock("credentials");
            long releaseEnd = System.currentTimeMillis();
            this.settings.log(4, LogCategory.AUTH, "releaseLock operation took {0} ms", new Object[] { Long.valueOf(releaseEnd - releaseStart) });
          }
        }
        else
        {
          // With no store there is nothing to lock. Handling happens directly and the method
          // returns without the token expansion below.
          handleStatus(status, store);
          return;
        }
      }
    
       // Reached after a valid token or a locked refresh. It expands the stored token pairs into
       // individual settings, as readCredentials does.
       String token = getSetting("_persist_credentialstoken");
    if (token.length() > 0)
      {
      for (String entry : StringUtils.split(token, true, ';'))
        {
        String name = entry.substring(0, entry.indexOf('='));
          String value = entry.substring(entry.indexOf('=') + 1);
          this.settings.set(name, (Object) value);
        }
      }
    }
    }
    
  /**
   * NotFound requests a new token. Expired and Expiring use the refresh source when the provider
   * has one, otherwise they request a new token. Unknown returns without fetching or writing.
   * Every path that fetches then writes the store.
   */
  private void handleStatus(TokenStatus status, CredentialStore store)
      throws Exception
    {
    if (status == TokenStatus.NotFound)
      {
        requestNewToken();
      }
      else
      {
    if ((status != TokenStatus.Expired) && (status != TokenStatus.Expiring))
        {
      if (status == TokenStatus.Unknown) {
            return;
          }
        }
        else
        {
    if (this.tokenSource.getRefreshSource() != null) {
            refreshAccessToken();
          } else {
            requestNewToken();
          }
        }
      }
      writeCredentials(store);
    }
    
  /**
   * A failed refresh is logged at level 1 and replaced by a full token request. If that request
   * also fails, its exception propagates.
   */
  private void refreshAccessToken()
      throws Exception
    {
      try
      {
        refreshToken();
      }
      catch (Exception ex)
      {
    this.settings.getLogger().logException(1, LogCategory.AUTH, ex);
        this.settings.log(1, LogCategory.AUTH, "Failed refreshing access token, attempting to get a new token.");
        requestNewToken();
      }
    }
    
    private String getStoredToken()
    {
      return getSetting("_persist_credentialstoken");
    }
    
    /**
     * Prefers the live credentialsexpiresin, so the "1" forced by expireCredentials wins over the
     * persisted value. When the live value is empty, the persisted one is copied in and cached for
     * later calls.
     */
    private String getExpiresIn()
    {
      String expiresIn = getSetting("credentialsexpiresin");
    if (expiresIn.length() <= 0)
      {
        expiresIn = getSetting("_persist_expiresin");
        this.settings.set("credentialsexpiresin", (Object) expiresIn);
      }
      return expiresIn;
    }
    
    /**
     * Maps a missing setting to "", so callers test length instead of null.
     */
    private String getSetting(String name)
    {
      String value = this.settings.get(name);
      return value == null ? "" : value;
    }
    
    private void requestNewToken()
      throws Exception
    {
      fetchTokens(this.tokenSource.getTokenSource());
    }
    
    private void refreshToken()
      throws Exception
    {
      fetchTokens(this.tokenSource.getRefreshSource());
    }
    
    private void fetchTokens(ResultSetSource source)
      throws Exception
    {
      Object unused = null;
      long now = System.currentTimeMillis();
      // The timestamp is taken before the statement runs, so expiry is counted from the start of
      // the request.
      this.settings.setString("_persist_credentials_timestamp", "" + now);
      List rows = runStatement(null, null, null, 0, source, new Hashtable(), 0, CallType.CALL_TABLE_DATA);
    // Only the first row is used. An empty result leaves every setting unchanged except the new
    // timestamp.
    if (rows.size() > 0) {
        applyTokens((ResultRow)rows.get(0));
      }
    }
    
    /**
     * Each non-empty row field is stored under its persisted key and also under the field name
     * itself. The token field is instead expanded into its name=value pairs. For example, a
     * credentialsexpiresin of "3600" sets both _persist_expiresin and credentialsexpiresin to
     * "3600".
     */
    private void applyTokens(ResultRow row)
      throws CredentialException
    {
      Enumeration keys = this.persistKeys.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        String field = this.persistKeys.get(key);
    String val = row.getValue(field);
    if (!StringUtils.isNullOrEmpty(val))
        {
          this.settings.set(key, (Object) val);
      if (!"credentialstoken".equals(field))
          {
            this.settings.set(field, (Object) val);
          }
          else
          {
            for (String entry : StringUtils.split(val, true, ';'))
            {
              String name = entry.substring(0, entry.indexOf('='));
              String value = entry.substring(entry.indexOf('=') + 1);
              this.settings.set(name, (Object) value);
            }
          }
        }
      }
    }
    
    /**
     * Missing token means NotFound, and a missing expiry or timestamp means Unknown. An expiry of
     * -1 never expires, and non-numeric values throw NumberFormatException. With an expiry of
     * 3600, lifetime is 3,600,000 ms and 90% is 3,240,000. An elapsed time of 3,300,000 gives
     * Expiring, and 3,602,000 or more gives Expired. With an expiry of 20, an elapsed time of
     * 12,000 is under 90%, but 8,000 ms remain, so the result is Expiring.
     */
    protected TokenStatus getTokenStatus()
    {
    if (getStoredToken().length() <= 0) {
        return TokenStatus.NotFound;
      }
      String expiresIn = getExpiresIn();
      String timestamp = getSetting("_persist_credentials_timestamp");
    if ((expiresIn.length() <= 0) || (timestamp.length() <= 0)) {
        return TokenStatus.Unknown;
      }
      long expiresInSeconds = Long.parseLong((String)expiresIn);
    if (expiresInSeconds == -1L) {
        return TokenStatus.Valid;
      }
      long issuedAt = Long.parseLong(timestamp);
      long elapsed = System.currentTimeMillis() - issuedAt;
      long lifetime = expiresInSeconds * 1000L;
    // past 90% of the lifetime or less than 10 seconds left counts as expiring
    if (elapsed > lifetime * 0.9D) {
        return elapsed >= lifetime + 2000L ? TokenStatus.Expired : TokenStatus.Expiring;
      }
    if (lifetime - elapsed < 10000L) {
        return elapsed >= lifetime + 2000L ? TokenStatus.Expired : TokenStatus.Expiring;
      }
      return TokenStatus.Valid;
    }
    
    /**
     * Expired is returned only from 2000 ms past the nominal lifetime; before that an old token
     * reads as Expiring.
     */
    public static enum TokenStatus
    {
      Valid, Expired, Expiring, Unknown, NotFound;
    }
}
