/*
 * Wraps one optional DataLink delegate and forwards each catalog, data and transaction call to it,
 * so the wrapper can stand in a connection chain. Most forwarding methods first call enterCall
 * with a metadata or data entry of CallTable and catch CredentialException; handleRetry then may
 * reconnect, after which the same method calls itself again with the same arguments. With no
 * delegate, most calls do nothing or return an empty array, null or true. getNext exposes the
 * delegate, which lets findInChain walk through this link. It also holds static helpers that build
 * a SettingsCipher and parse saved NAME=VALUE settings.
 */
package ValdeRo;

public final class DelegatingLink extends LinkBase implements DataLink, Callback, CursorNameAware, Connection3
{

    
	/**
	 * Follows getNext from the first connection in props and returns the first DelegatingLink met,
	 * or null when the chain ends without one.
	 */
	public static DelegatingLink findInChain(ConnectionProperties props) throws  Exception
	{
		Connection3 conn = props.getFirstConnection();
		while(conn!=null)
		{
			if(conn instanceof DelegatingLink)
				return (DelegatingLink)conn;
			conn = conn.getNext();
		}
		return null;
	}

	/**
	 * Returns true only after calling reconnect, and only when ErrorFactory finds a retryable
	 * cause in ex and getRetryCount is non-zero; callers then repeat their own call, otherwise
	 * they rethrow ex.
	 */
	private boolean handleRetry(CredentialException ex) throws  Exception
	{
		if(ErrorFactory.findRetryable(ex)!=null && getRetryCount()!=0)
		{
			reconnect();
			return true;
		}
		return false;
	}

	@Override
	public void reset() throws  Exception
	{
		// The link reconnects before the data call is entered, so the data call is recorded
		// against the fresh connection.
		reconnect();
		enterCall(CallTable.CALL_TABLE_DATA);
	}
	
	@Override
	public boolean isEndOfData() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);		
		try
		{
			// With no delegate the link reports end of data, so a reader loop stops at once.
			if(delegate!=null)
				return delegate.isEndOfData();
			else
				return true;
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return isEndOfData();
			throw ex;
		}
	}

	@Override
	public void setAutoCommit(boolean on) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				delegate.setAutoCommit(on);
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				setAutoCommit(on);
			else
				throw ex;
		}
	}

	@Override
	public void clearWarnings() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				delegate.clearWarnings();
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				clearWarnings();
			else
				throw ex;
		}
	}

	@Override
	public void closeStatement() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				delegate.closeStatement();
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				closeStatement();
			else
				throw ex;
		}

	}

	/**
	 * The wrapped link; it stays null until set elsewhere, and each forwarding method checks for
	 * null before using it.
	 */
	private DataLink delegate;

	@Override
	public void beginTransaction() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				delegate.beginTransaction();
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				beginTransaction();
			else
				throw ex;
		}
	}

	@Override
	public Connection3 getNext() throws   Exception
	{
		// Returning the delegate, even when null, makes this link one step in the chain that
		// findInChain walks.
		return delegate;
	}

	@Override
	public void setFetchSize(int size) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				delegate.setFetchSize(size);
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				setFetchSize(size);
			else
				throw ex;
		}
	}

	@Override
	public void setFilter(DatabaseConnection2 filter) throws   Exception
	{
		// Forwarded without enterCall and without the CredentialException retry that most other
		// methods use.
		if(delegate!=null)
			delegate.setFilter(filter);
	}

	@Override
	public void noOp() throws   Exception
	{
	}

	@Override
	public ColumnEntry[] getColumns() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			// With no delegate an empty array is returned, so callers can loop over the columns
			// without a null check.
			if(delegate!=null)
				return delegate.getColumns();
			else
				return new ColumnEntry[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getColumns();
			else
				throw ex;
		}
	}

	@Override
	public NamedValues[] getTables(String tableName) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getTables(tableName);
			else
				return new NamedValues[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getTables(tableName);
			else
				throw ex;
		}
	}

	@Override
	public ProcedureInfo[] getProcedures(String filter, String owner, String name, String[] columns)	throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getProcedures(filter,owner,name,columns);
			else
				return new ProcedureInfo[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getProcedures(filter,owner,name,columns);
			else
				throw ex;
		}
	}

	@Override
	public ColumnInfo[] getIndexes(String search, String filter, String name, String owner) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getIndexes(search,filter,name,owner);
			else
				return new ColumnInfo[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getIndexes(search,filter,name,owner);
			else
				throw ex;
		}
	}
	
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String filter, String owner, String name) throws Exception
	{
		// Unlike the catalog calls that return empty arrays, this one and getTypeInfo return null
		// without a delegate, and neither enters a call nor retries.
		if(delegate!=null)
			return delegate.getPrimaryKeys(filter, owner, name);
		else
			return null;
	}

	@Override
	public ForeignKeyInfo[] getTypeInfo(String filter, String owner, String name, int something) throws Exception
	{
		if(delegate!=null)
			return delegate.getTypeInfo(filter, owner, name, something);
		else
			return null;
	}

	@Override
	public SchemaInfo[] getSchemas(String natureCode, String owner, String name) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getSchemas(natureCode,owner,name);
			else
				return new SchemaInfo[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getSchemas(natureCode,owner,name);
			else
				throw ex;
		}
	}

	@Override
	public RoutineRecord[] getCatalogs(String natureCode, String owner, String name) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getCatalogs(natureCode,owner,name);
			else
				return new RoutineRecord[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getCatalogs(natureCode,owner,name);
			else
				throw ex;
		}
	}

	@Override
	public ColumnDescriptor[] getExportedKeys(String method, String owner, String name) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getExportedKeys(method,owner,name);
			else
				return new ColumnDescriptor[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getExportedKeys(method,owner,name);
			else
				throw ex;
		}
	}

	@Override
	public RoutineRecord[] getImportedKeys(String filter, String owner, String name) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getImportedKeys(filter,owner,name);
			else
				return new RoutineRecord[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getImportedKeys(filter,owner,name);
			else
				throw ex;
		}
	}

	@Override
	public ColumnDescriptor[] getUdts(String types, String owner, String name) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_META);
		try
		{
			if(delegate!=null)
				return delegate.getUdts(types,owner,name);
			else
				return new ColumnDescriptor[0];
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return getUdts(types,owner,name);
			else
				throw ex;
		}
	}

	@Override
	public DatabaseConnection2 getRowIdentifier(ConnectionContext owner) throws   Exception
	{
		if(delegate!=null)
			return delegate.getRowIdentifier(owner);
		else
			return null;
	}

	@Override
	public ResultMetadata getStatement(DatabaseConnection2 token) throws   Exception
	{
		if(delegate!=null)
			return delegate.getStatement(token);
		else
			return null;
	}

	@Override
	public Connection2 fetchRow(DatabaseConnection2 token, ColumnList key, int count) throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_DATA);
		try
		{
			// Only this method changes what the delegate returns: a non-null row gets this wrapper
			// as its owner.
			if(delegate!=null)
			{
				Connection2 result = delegate.fetchRow(token,key,count);
				if(result!=null)
					result.setOwner(this);
				return result;
			}
			else
				return null;
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				return fetchRow(token,key,count);
			else
				throw ex;
		}
	}

	@Override
	public void flushBatch() throws   Exception
	{
		enterCall(CallTable.CALL_TABLE_DATA);
		try
		{
			if(delegate!=null)
				delegate.flushBatch();
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				flushBatch();
			else
				throw ex;
		}
	}


	@Override
	public void commitPending() throws   Exception
	{
		// Uses beginCall rather than enterCall with a CallTable entry.
		beginCall();
		try
		{
			if(delegate!=null)
				delegate.commitPending();
		}
		catch(CredentialException ex)
		{
			if(handleRetry(ex))
				commitPending();
			else
				throw ex;
		}
	}

	@Override
	public void releaseResources() throws   Exception
	{
		// Forwarded directly, with no call entry and no retry.
		if(delegate!=null)
			delegate.releaseResources();
	}

	@Override
	public void accept(Object obj) throws   Exception
	{
		// ensureOAuth runs unless the _nextpage_ensureoauth property converts to false; true is
		// the fallback passed to StringUtils.toBoolean.
		if(StringUtils.toBoolean(getProperty("_nextpage_ensureoauth"),true)==true)
			ensureOAuth();
	}

	@Override
	public void setCursorName(String access) throws   Exception {
		enterCall(CallTable.CALL_TABLE_DATA);
		// The cursor name reaches the delegate only if it implements CursorNameAware; otherwise
		// the call has no effect after enterCall.
		if(delegate instanceof CursorNameAware)
			((CursorNameAware)delegate).setCursorName(access);
		
	}


	/**
	 * Makes the cipher that encrypts saved settings.
	 *
	 * @param algorithm the cipher's name ({@link SettingsCipher}, such as "AES256PKNEW")
	 * @param key the key text (OAuthEncryptKey), or empty for the default key
	 */
	public static SettingsCipher createCipher(String algorithm, String key)
	{
		return new SettingsCipher(algorithm, key);
	}

	/**
	 * Reads saved settings: lines NAME=VALUE, or those lines encrypted ("encrypted:HEADER:TEXT",
	 * the header naming the {@link SettingsCipher}).
	 *
	 * @param content the saved text
	 * @param key the key text (OAuthEncryptKey), or empty for the default key
	 * @param header takes the header of encrypted settings (null for plain ones) in its first element
	 * @return the settings by name
	 */
	public static java.util.Hashtable<String, String> decryptSettings(String content, String key, String[] header)
	{
		// Cleared first, so plain settings leave null in the caller's array.
		header[0] = null;
		if (content.startsWith("encrypted:"))
		{
			// The search starts after the ten-character "encrypted:" prefix; for
			// "encrypted:AES256PKNEW:TEXT" the colon is at index 21, so the header is
			// "AES256PKNEW" and decryption gets "TEXT". A prefix with no second colon makes
			// indexOf return -1 and substring throw.
			int end = content.indexOf(':', 10);
			header[0] = content.substring(10, end);
			SettingsCipher cipher = createCipher(header[0], key);
			try
			{
				content = cipher.decrypt(content.substring(end + 1));
			}
			finally
			{
				// In finally so the cipher is disposed even when decrypt throws.
				cipher.dispose();
			}
		}
		java.util.Hashtable<String, String> values = new java.util.Hashtable<String, String>();
		// Lines may end in LF or CRLF; empty content yields one empty line and so an empty table.
		for (String line : content.split("\\r?\\n"))
		{
			// Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c"; lines without
			// '=' or starting with it are skipped, and a repeated name keeps its last value.
			int eq = line.indexOf('=');
			if (eq > 0)
				values.put(line.substring(0, eq), line.substring(eq + 1));
		}
		return values;
	}
}
