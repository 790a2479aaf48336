/*
 * Holds the per-connection state of a database session: the settings object, a context, a warning
 * list, a flag word, a pass-through switch and lower-cased string parameters. Each instance takes
 * a numeric session id from one static counter shared by all instances and returns it as text from
 * getUrl. The pass-through switch starts from the "QueryPassthrough" setting and can be replaced
 * by setAutoCommit, while isBypassed looks first at a "passthrough" parameter and otherwise falls
 * back to the interface default.
 */
package ValdeRo;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

public class DbConnection implements DatabaseConnection2 {
    
    /**
     * Shared by all instances and atomic, so concurrent constructors never get the same id before
     * the limit is reached; the first id handed out is 1.
     */
    private static AtomicLong counter = new AtomicLong();
    private String sessionId;
	private int flags;
    private DatabaseConnection config;
	private ConnectionContext context;
	private ColumnList warnings;
    private AbstractTask resultCache;
	private boolean passthrough;
	private Hashtable<String, String> parameters;
    private final MessageBuffer pending = new MessageBuffer(null);
    
    static {
        counter.set(0);
    }
    
    /** A statement on the connection that the settings belong to (see ConfigSource.getConnection()). */
    public DbConnection(ConfigSource settings, ConnectionContext context) {
        this(settings.getConnection(), context);
    }

    public DbConnection(DatabaseConnection connection, ConnectionContext serverStatus) {
        config = connection;
		context = serverStatus;
        // The id becomes its decimal text, so the third connection made gets "3".
        sessionId = nextId() + "";
        boolean autoCommit = false;
        try {
            // Any failure while reading or parsing this setting is swallowed and leaves
            // pass-through off.
            autoCommit = StringUtils.parseBoolean(config.quoteIdentifier("QueryPassthrough"), false);
        } catch (Exception e) {}
        passthrough = autoCommit;
    }
    
    
    private static long nextId() {
        long nextId = counter.incrementAndGet();
        // The counter itself is not reset here, only the returned value.
        if (nextId >= (long)Integer.MAX_VALUE) { // wrap around before reaching the int range limit
            nextId = 0;
        }
        return nextId;
    }
    
    @Override
    public DatabaseConnection getSettings() {
        return config;
    }
    
    @Override
    public String getUrl() {
        return sessionId;
    }
    
    @Override
    public void close() throws Exception {}
    
    @Override
    public ConnectionContext getSession() {
    	return context;
    }

    /** Returns the context of the statement: its query and parameters (same as getSession). */
    public ConnectionContext getContext() {
    	return context;
    }
    
    @Override
    public ColumnList getPool() {
    	return warnings;
    }
    
    @Override
    public void setPool(ColumnList warningList) {
    	warnings = warningList;
    }
    
	@Override
	public int getPort() {
		return flags;
	}
	
	@Override
	public void setPort(int port) {
		flags = port;
	}

    @Override
    public boolean isConnected() {
		// Reports the pass-through switch, not a network state.
		return passthrough;
	}
	
	@Override
	public void setAutoCommit(boolean autoCommit) {
		passthrough = autoCommit;
	}
    
    @Override
    public void setProperty(String key, String value) {
    	String property;
        // A null or empty key is ignored; the map is created only on the first accepted key.
        if(!StringUtils.isEmpty(key)) {
            if(parameters == null) parameters = new Hashtable<String, String>();
            // Keys are lower-cased, so "PassThrough" and "passthrough" store into the same entry
            // that isBypassed reads.
            property = key.toLowerCase();
        } else return;
        parameters.put(property,value);
    }
    
    /** Tells whether the statement was marked as pass-through (setPassThrough) or its metadata says so. */
    @Override
    public boolean isBypassed() {
        String value = parameters == null ? null : parameters.get("passthrough");
        // A stored "passthrough" parameter decides the answer even when it is false; the default
        // applies only when no such parameter exists.
        return value != null ? StringUtils.toBoolean(value, false) : DatabaseConnection2.super.isBypassed();
    }

    @Override
    public MessageBuffer getMetadata() {
        // The same buffer instance is returned on every call, since the field is final.
        return pending;
    }

    void setResultCache(AbstractTask cacheResult) {
        resultCache = cacheResult;
    }

    public AbstractTask getResultCache() {
        return resultCache;
    }
    
}
